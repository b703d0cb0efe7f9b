/*
 * One callback per kind of room message, each receiving the parsed MsgData. The exceptions are
 * onAnchorMatured, which takes nothing, and onGuardChanged, which gets only the guard type. The
 * implementer decides how each one is shown.
 */
package com.cn.melritia.listener;

import com.cn.melritia.entity.im.forsocket.MsgData;

/**
 * The room's IM messages (11002) the room chat (fragment.ChatFragment) hands on to the live room
 * host by type: gifts, horns and notices, effects, lucky gifts, guard and first pay.
 */
public interface ChatMessageListener {
    void onServiceTimeAppended(MsgData data);

    void onSpecialEffect(MsgData data);

    void onFirstPay(MsgData data);

    void onHornMessage(MsgData data);

    void onAnchorMatured();

    void onSingleGift(MsgData data);

    void onGiftReceived(MsgData data);

    void onComboGift(MsgData data);

    void onGuardChanged(int guardType);

    void onOwnLuckyGift(MsgData data);

    void onOtherLuckyGift(MsgData data);

    void onUpgradeEffect(MsgData data);

    void onActivityWinPush(MsgData data);
}
