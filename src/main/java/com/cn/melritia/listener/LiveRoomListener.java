/*
 * Two callbacks without arguments; the implementer applies the gag or the kick.
 */
package com.cn.melritia.listener;

/**
 * Room IM messages addressed to this user that the live room host acts on (fragment.ChatFragment):
 * type 6 gag, type 7 kick.
 */
public interface LiveRoomListener {
    void onGagged();

    void onKicked();
}
