/*
 * Both arrival and tap pass a nickname, an avatar and the red packet id. Opening the send panel
 * takes nothing.
 */
package com.cn.melritia.listener;

/**
 * Red packets as the room chat hands them to the live room host (fragment.ChatFragment): one
 * arrived over the IM (type 8), one tapped in the chat list, the send panel asked for.
 */
public interface RedPacketListener {
    void onRedPacketsArrived(String nickname, String avatar, String redPacketsId);

    void openRedPackets(String nickname, String avatar, String redPacketsId);

    void openSendRedPackets();
}
