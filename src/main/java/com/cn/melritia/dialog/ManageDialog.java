/*
 * Maps the chat's type to a DialogOperateRoom mode through MODES and adapts the room's listener
 * back onto ManageListener. As a result, both the confirm text and the callback follow the mapped
 * mode.
 */
package com.cn.melritia.dialog;

import android.content.Context;

/**
 * The room chat's confirm box for an action on a viewer, on the room's operation confirm box
 * (DialogOperateRoom). The chat's types are 0 gag, 1 kick, 2 lift the gag.
 */
public class ManageDialog extends DialogOperateRoom {

    public interface ManageListener {
        void onGag(String withUserId);

        void onCancelGag(String withUserId);

        void onKick(String withUserId);

        void onSetManager(String withUserId);

        void onCancelManager(String withUserId);
    }

    /** DialogOperateRoom's modes for the chat's types: 0 gag, 2 kick out, 1 lift the gag. */
    private static final int[] MODES = {0, 2, 1};

    public ManageDialog(Context context, int theme, String userId, String nickname, int type, final ManageListener listener) {
        // type must be 0, 1 or 2. For example, type 1 (kick) becomes mode 2, whose confirm calls
        // onOperate(userId, 2), which ends in onKick below.
        super(context, theme, userId, nickname, MODES[type], new OnOperateRoomListener() {
            @Override
            public void onOffer(String userId) {
                listener.onSetManager(userId);
            }

            @Override
            public void onOperate(String userId, int operate) {
                // operate is the mapped mode, not the chat's type: 0 is gag, 1 is lift the gag,
                // and anything else, here 2, is kick.
                if (operate == 0) {
                    listener.onGag(userId);
                } else if (operate == 1) {
                    listener.onCancelGag(userId);
                } else {
                    listener.onKick(userId);
                }
            }

            @Override
            public void onTakeDown(String userId) {
                listener.onCancelManager(userId);
            }
        });
    }
}
