/*
 * Account-binding callback: an implementer hears of a bind attempt, a bind with a code, status and
 * result checks, plain messages or failure, each with the strings and flags that the caller
 * supplies.
 */
package com.cn.melritia.listener;

public interface BindingCallback {
    void onBindAccount(String userId, String content, String bound, String openId, boolean isNew);
    void onBindAccountWithCode(String content, String bound, String token, boolean status, boolean isBind);
    void onBindStatus(String content, String extra, boolean status);
    void onBindResult(String content, String source, boolean status1, boolean status2);
    void onBindState(String content, boolean queryStatus, boolean bindStatus);
    void onBindMessage(String message);
    void onBindFail(String content);
}
