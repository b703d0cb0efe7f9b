/*
 * Confirmation dialog for a kick-out from a room. Back and outside touches are disabled, so the
 * user must press confirm or cancel. Confirm closes the dialog and then notifies the listener
 * given to the constructor; cancel only closes it.
 */
package com.cn.melritia.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.cn.melritia.R;
import com.cn.melritia.dialog.base.DialogBase;

public class DialogKickoutRoom extends DialogBase {
    private OnKickoutRoomListener listener;

    public DialogKickoutRoom(Context context, int theme, OnKickoutRoomListener listener) {
        super(context, theme);
        this.listener = listener;
        // The layout must be set before bindButtons runs, because bindButtons looks up the buttons
        // inside it.
        setWidthWithMargin(context, R.layout.dialog_kickout_room, Gravity.CENTER);
        this.setCanceledOnTouchOutside(false);
        this.setCancelable(false);
        bindButtons();
    }

    private void bindButtons() {
        ((TextView) findViewById(com.jj.shows.R.id.confirm)).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The dialog is already closed when the listener runs. A null listener just skips
                // the notification.
                dismiss();
                if (listener != null) {
                    listener.onConfirm();
                }
            }
        });
        ((TextView) findViewById(R.id.cancel)).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Fired only by the confirm button, never by cancel.
     */
    public static interface OnKickoutRoomListener {
        void onConfirm();
    }
}
