/*
 * Signals completion of two retrieval steps, passing the values each step produced.
 */
package com.cn.melritia.listener;

public interface RetrievePasswordStepCallback {

    void onStepOneDone(String flag, String mobile);

    void onStepTwoDone(String idNum, String pwd);
}
