/*
 * Callbacks reporting a send's result text or failure by its sequence id.
 */
package com.cn.melritia.socket;

public interface ISend {
    void onSendError(int seqID, Exception e);
    void onSendResult(int seqID, String result);
}
