package com.cn.melritia.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.cn.melritia.R;
import com.cn.melritia.dialog.base.DialogBase;

/**
 * Asks the user to log in again when the IM refuses the session (the room chat's 5001, 5002, 5004,
 * 5008); confirming hands it to the listener.
 */
public class ReloginDialog extends DialogBase {

    public interface ReloginListener {
        void onRelogin();
    }

    private final ReloginListener listener;

    public ReloginDialog(Context context, int theme, ReloginListener listener) {
        super(context, theme);
        this.listener = listener;
        setWidthFromScreen(context, R.layout.dialog_ensure_or_cancel, Gravity.CENTER);
        ((TextView) findViewById(R.id.message)).setText(R.string.chat_relogin_hint);
        ((TextView) findViewById(com.jj.shows.R.id.confirm)).setText(R.string.button_confirm);
        ((TextView) findViewById(R.id.cancel)).setText(R.string.dialogs_operate_room_cancel);
        findViewById(com.jj.shows.R.id.confirm).setOnClickListener(this);
        findViewById(R.id.cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        dismiss();
        if (v.getId() == com.jj.shows.R.id.confirm && listener != null) {
            listener.onRelogin();
        }
    }
}
