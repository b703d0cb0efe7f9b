package com.cn.melritia.listener;

import com.cn.melritia.entity.im.ChatHorn;

/**
 * What the room's effect layer (AnimFragment) hands to its host activity.
 */
public interface OnAnimCallback {

    /** A red packet shown by an effect was tapped: its name, image, id and type. */
    void onRedPacket(String name, String imageUrl, String redPacketsId, int type);

    /** A horn message naming a room was tapped. */
    void onHornClick(ChatHorn chatHorn);

    /** The rocket sound of a gift effect has started. */
    void onRocketSoundPlayed();
}
