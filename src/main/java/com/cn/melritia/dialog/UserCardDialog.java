/*
 * Builds DialogNewLiveUserInfo with an anonymous DialogUserInfoCallBack, then asks it to load the
 * user through setData. Only three callbacks act: toLogin opens the login screen, onAttention
 * sends a follow request with the app's stored uid and token, and onPrivateChat is forwarded to
 * the chat's listener. No other method of UserCardListener is called from here.
 */
package com.cn.melritia.dialog;

import android.app.Activity;
import android.content.Context;

import com.cn.melritia.MelritiaApplication;
import com.cn.melritia.entity.Anchorinfo;
import com.cn.melritia.listener.DialogUserInfoCallBack;
import com.cn.melritia.manager.MelriTiaManager;
import com.cn.melritia.manager.listener.OnGetDataListener;
import com.cn.melritia.util.GotoActivityUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.HashMap;

/**
 * The user card the room chat opens for a user of its list, on the room's user card
 * (DialogNewLiveUserInfo, which does the gag and kick itself): its private chat goes to the chat's
 * listener, its follow is sent from here, a guest is sent to log in.
 */
public class UserCardDialog extends DialogNewLiveUserInfo {

    public interface UserCardListener {
        void onShowUserInfo(String userId, Anchorinfo userInfo);

        void onGag(String userId, String userNickname);

        void onKick(String userId, String userNickname);

        void onCancelGag(String userId, String userNickname);

        void onPrivateChat(String userId, String userNickname);
    }

    /**
     * context must be an Activity, because toLogin casts it without a check.
     */
    public UserCardDialog(final Context context, int theme, String userId, String roomId, String userNickname,
                          DisplayImageOptions avatarOptions, final UserCardListener listener) {
        // The callbacks left empty do nothing on close, load, update, action result or gift.
        super(context, theme, 0, new DialogUserInfoCallBack() {
            @Override
            public void onUserInfoClose() {
            }

            @Override
            public void onUserInfoLoaded(Anchorinfo anchorinfo) {
            }

            @Override
            public void onUserActionResult(String uid, int statusCode) {
            }

            @Override
            public void onUserInfoUpdated(Anchorinfo anchorinfo) {
            }

            @Override
            public void toLogin() {
                GotoActivityUtil.startLoginNoBg((Activity) context, 0);
            }

            @Override
            public void onAttention(String uid, int op) {
                // The uid and token are read when follow is tapped, not when the card is built, so
                // they reflect the login at that moment.
                MelritiaApplication app = MelritiaApplication.getInstance();
                // op is forwarded unchanged, and both success and failure are ignored, so the card
                // gets no result from the follow.
                MelriTiaManager.getInstance().followAnchor(context, app.getUid(), uid, app.getToken(), op, new OnGetDataListener() {
                    @Override
                    public void onSuccess(Object... objs) {
                    }

                    @Override
                    public void onFail() {
                    }
                });
            }

            @Override
            public void onPrivateChat(Anchorinfo anchorinfo) {
                // Forwards only the user id and the nickname from the loaded info.
                listener.onPrivateChat(anchorinfo.getUserId(), anchorinfo.getNickName());
            }

            @Override
            public void onSendGift(Anchorinfo anchorinfo) {
            }
        });
        // Called last, once the callback is in place, with an empty map of extra parameters.
        setData(userId, roomId, new HashMap<String, String>());
    }
}
