/*
 * Reports password retrieval: success with an account name, or status strings with a message or
 * error.
 */
package com.cn.melritia.listener;

public interface RetrievePasswordCallback {

    void onRetrieveSuccess(String accountName);

    void onRetrieveResult(String status, String message);

    void onRetrieveStatus(String status, boolean isNotNextStep, String errorMsg);


}
