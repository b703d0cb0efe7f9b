package com.cn.melritia.manager.listener;

/**
 * 聊天室退出监听器
 */

public interface OnExitRoomListener {
    /***
     * 聊天室退出成功回调
     */
    void onExitRoomSuccess();

    /***
     * 聊天室退出失败回调
     */
    void onExitRoomFailure();
}
