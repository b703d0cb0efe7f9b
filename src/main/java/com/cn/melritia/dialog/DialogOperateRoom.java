package com.cn.melritia.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.cn.melritia.R;
import com.cn.melritia.dialog.base.DialogBase;

/**
 * 房间管理操作确认框: asks before a room operation on a user and hands the confirmed one to its
 * listener. Modes: 0 gag, 1 lift the gag, 2 kick out (onOperate with the mode), 3 make room
 * manager (onOffer), 4 take the manager role away (onTakeDown).
 */
public class DialogOperateRoom extends DialogBase {

    public interface OnOperateRoomListener {
        void onOffer(String userId);

        void onOperate(String userId, int operate);

        void onTakeDown(String userId);
    }

    private static final int[] MESSAGES = {R.string.dialogs_operate_room_gag, R.string.dialogs_operate_room_ungag,
            R.string.dialogs_operate_room_kick, R.string.dialogs_operate_room_offer, R.string.dialogs_operate_room_take_down};

    private final String userId;
    private final int mode;
    private final OnOperateRoomListener listener;

    public DialogOperateRoom(Context context, int theme, String userId, String nickName, int mode, OnOperateRoomListener listener) {
        super(context, theme);
        this.userId = userId;
        this.mode = mode;
        this.listener = listener;
        setWidthFromScreen(context, R.layout.dialog_ensure_or_cancel, Gravity.CENTER);
        ((TextView) findViewById(R.id.message)).setText(context.getString(MESSAGES[mode], nickName));
        ((TextView) findViewById(com.jj.shows.R.id.confirm)).setText(R.string.button_confirm);
        ((TextView) findViewById(R.id.cancel)).setText(R.string.dialogs_operate_room_cancel);
        findViewById(com.jj.shows.R.id.confirm).setOnClickListener(this);
        findViewById(R.id.cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        dismiss();
        if (v.getId() != com.jj.shows.R.id.confirm || null == listener) {
            return;
        }
        if (3 == mode) {
            listener.onOffer(userId);
        } else if (4 == mode) {
            listener.onTakeDown(userId);
        } else {
            listener.onOperate(userId, mode);
        }
    }
}
