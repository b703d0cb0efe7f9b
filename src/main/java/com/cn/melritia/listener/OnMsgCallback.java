/*
 * Single no-argument notice that a message arrived; it carries no message data.
 */
package com.cn.melritia.listener;

/**
 * Describe:消息的回调
 */
public interface OnMsgCallback {


    void onMsgReceived();
}
