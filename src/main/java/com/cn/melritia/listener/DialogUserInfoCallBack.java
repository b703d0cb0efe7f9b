/*
 * Callback from a user-info dialog to its host, covering close, load and update of the Anchorinfo,
 * action results, login, follow, private chat and gift sending.
 */
package com.cn.melritia.listener;

import com.cn.melritia.entity.Anchorinfo;

public interface DialogUserInfoCallBack {
    void onUserInfoClose();
    void onUserInfoLoaded(Anchorinfo anchorinfo);
    /**
     * Gives the user id with the integer status of the action, whose meaning is fixed by the
     * caller.
     */
    void onUserActionResult(String uid, int statusCode);
    void onUserInfoUpdated(Anchorinfo anchorinfo);
    void toLogin();
    /** op: 1 to follow, 0 to unfollow. */
    void onAttention(String uid, int op);
    void onPrivateChat(Anchorinfo anchorinfo);
    void onSendGift(Anchorinfo anchorinfo);
}
