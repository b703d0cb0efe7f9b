/*
 * A received message comes with four sets of image display options so the host can draw it the way
 * the chat list does. The open call also carries a MsgData along with the user.
 */
package com.cn.melritia.listener;

import com.cn.melritia.entity.im.forsocket.MsgData;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * Private messages of the room chat (fragment.ChatFragment), which the live room host's private
 * chat panel shows: one sent, one received (with the chat list's image options), a user's private
 * chat opened from the user card.
 */
public interface ChatSendListener {
    void onPrivateMessageSent();

    void addPrivateMessage(MsgData data, DisplayImageOptions defaultOptions, DisplayImageOptions avatarOptions,
                           DisplayImageOptions medal1Options, DisplayImageOptions medal2Options);

    void openPrivateChat(String userId, String nickname, MsgData data);
}
