/*
 * Turns a mode index into the confirm text and, once the user confirms, into one of three listener
 * calls. The base DialogEnsureOrCancel receives that text, the two button labels and the lambda
 * that makes the call.
 */
package com.cn.melritia.dialog;

import android.content.Context;

import com.cn.melritia.R;

/**
 * 房间管理操作确认框: asks before a room operation on a user and hands the confirmed one to its
 * listener. Modes: 0 gag, 1 lift the gag, 2 kick out (onOperate with the mode), 3 make room
 * manager (onOffer), 4 take the manager role away (onTakeDown).
 */
public class DialogOperateRoom extends DialogEnsureOrCancel {

    public interface OnOperateRoomListener {
        void onOffer(String userId);

        void onOperate(String userId, int operate);

        void onTakeDown(String userId);
    }

    /**
     * Indexed by mode, so mode must be 0 to 4; any other value throws
     * ArrayIndexOutOfBoundsException before the dialog is built. Each string gets the nickname as
     * its format argument.
     */
    private static final int[] MESSAGES = {R.string.dialogs_operate_room_gag, R.string.dialogs_operate_room_ungag,
            R.string.dialogs_operate_room_kick, R.string.dialogs_operate_room_offer, R.string.dialogs_operate_room_take_down};

    public DialogOperateRoom(Context context, int theme, final String userId, String nickName, final int mode, final OnOperateRoomListener listener) {
        super(context, theme, context.getString(MESSAGES[mode], nickName), context.getString(R.string.button_confirm),
                context.getString(R.string.dialogs_operate_room_cancel), () -> {
                    // With a null listener, confirming has no effect here.
                    if (null == listener) {
                        return;
                    }
                    if (3 == mode) {
                        listener.onOffer(userId);
                    } else if (4 == mode) {
                        listener.onTakeDown(userId);
                    } else {
                        listener.onOperate(userId, mode);
                    }
                });
    }
}
