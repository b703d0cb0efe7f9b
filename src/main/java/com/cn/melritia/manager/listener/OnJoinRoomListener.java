package com.cn.melritia.manager.listener;

/**
 * 聊天室加入监听器
 */
public interface OnJoinRoomListener {
    /***
     * 加入聊天室成功回调
     */
    void onJoinRoomSuccess();

    /***
     * 加入聊天室失败回调
     */
    void onJoinRoomFailure();
}
