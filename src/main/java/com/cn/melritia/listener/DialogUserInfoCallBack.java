package com.cn.melritia.listener;

import com.cn.melritia.entity.Anchorinfo;

public interface DialogUserInfoCallBack {
    void onUserInfoClose();
    void onUserInfoLoaded(Anchorinfo anchorinfo);
    /**
     * Reports the outcome of an action on the user with the given uid as a status code.
     */
    void onUserActionResult(String uid, int statusCode);
    void onUserInfoUpdated(Anchorinfo anchorinfo);
    /** The room's user card (DialogNewLiveUserInfo): a guest tapped an action that needs a login. */
    void toLogin();
    /** Follow (1) or unfollow (0) the user. */
    void onAttention(String userId, int type);
    void onPrivateChat(Anchorinfo anchorinfo);
    void onSendGift(Anchorinfo anchorinfo);
}
