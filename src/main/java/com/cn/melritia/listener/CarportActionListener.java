/*
 * Callbacks the live room host implements for room effects. The chest and horn callbacks carry the
 * item concerned, and showTip says whether the tip should appear or be hidden.
 */
package com.cn.melritia.listener;

import com.cn.melritia.entity.im.Chest;
import com.cn.melritia.entity.im.ChatHorn;

/**
 * Room effects the room chat (fragment.ChatFragment) hands to the live room host: a car arrived
 * (type 11), a chest for this user (type 14), the guard state changed (type 23), a horn tapped in
 * the chat list, the horn panel asked for, the hourly tip.
 */
public interface CarportActionListener {
    void onCarArrived();

    void onChestReceived(Chest chest);

    void onGuardStateChanged();

    void onHornClicked(ChatHorn chatHorn);

    void openHornPanel();

    void showTip(boolean show);
}
