/*
 * Reports login as untyped varargs or a cancel; both sides must agree on argument order.
 */
package com.cn.melritia.listener;

public interface ResultLoginCallback {

    void onLoginResult(Object... params);

    void onLoginCancel();
}
