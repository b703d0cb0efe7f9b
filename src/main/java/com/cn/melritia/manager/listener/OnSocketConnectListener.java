/*
 * Callbacks for the three outcomes of a socket connection: connected, disconnected or failed.
 */
package com.cn.melritia.manager.listener;

public interface OnSocketConnectListener {
    /**
     * 连接成功
     */
    void onSocketConnected();

    /**
     * 断开连接
     */
    void onSocketDisconnected();

    /**
     * 连接失败
     */
    void onSocketConnectFailed();
}
