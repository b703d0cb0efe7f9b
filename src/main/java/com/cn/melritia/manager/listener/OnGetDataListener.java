/*
 * Two-method result callback; onSuccess receives results as varargs.
 */
package com.cn.melritia.manager.listener;

public interface OnGetDataListener {
    /**请求成功*/
    void onSuccess(Object...objs);
    /**请求失败*/
    void onFail();
}
