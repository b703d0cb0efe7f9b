package com.cn.melritia.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.cn.melritia.R;
import com.cn.melritia.dialog.base.DialogBase;

/**
 * Asks before the room chat's "switch account" logs the user out.
 */
public class LogoutDialog extends DialogBase {

    public interface LogoutListener {
        void onConfirm();

        void onCancel();
    }

    private final LogoutListener listener;

    public LogoutDialog(Context context, int theme, LogoutListener listener) {
        super(context, theme);
        this.listener = listener;
        setWidthFromScreen(context, R.layout.dialog_ensure_or_cancel, Gravity.CENTER);
        ((TextView) findViewById(R.id.message)).setText(R.string.chat_logout_hint);
        ((TextView) findViewById(com.jj.shows.R.id.confirm)).setText(R.string.button_confirm);
        ((TextView) findViewById(R.id.cancel)).setText(R.string.dialogs_operate_room_cancel);
        findViewById(com.jj.shows.R.id.confirm).setOnClickListener(this);
        findViewById(R.id.cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        dismiss();
        if (listener == null) {
            return;
        }
        if (v.getId() == com.jj.shows.R.id.confirm) {
            listener.onConfirm();
        } else {
            listener.onCancel();
        }
    }
}
