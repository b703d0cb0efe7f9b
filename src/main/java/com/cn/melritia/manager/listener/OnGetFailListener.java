/*
 * Callback MainTaskForResult invokes on a not-found response.
 */
package com.cn.melritia.manager.listener;

public interface OnGetFailListener {
    void onNotFound();
}
