/*
 * Passes the listener's onConfirm to the base class as the confirm action. Cancel handling is
 * added by overriding onClick, which acts after the base class has handled the click.
 */
package com.cn.melritia.dialog;

import android.content.Context;
import android.view.View;

import com.cn.melritia.R;

/**
 * Asks before the room chat's "switch account" logs the user out: a DialogEnsureOrCancel whose
 * cancel is handed to the listener too.
 */
public class LogoutDialog extends DialogEnsureOrCancel {

    public interface LogoutListener {
        void onConfirm();

        void onCancel();
    }

    /**
     * Kept only for cancel; confirm reaches the listener through the method reference given to the
     * base class.
     */
    private final LogoutListener listener;

    public LogoutDialog(Context context, int theme, final LogoutListener listener) {
        super(context, theme, context.getString(R.string.chat_logout_hint), context.getString(R.string.button_confirm),
                context.getString(R.string.dialogs_operate_room_cancel), listener::onConfirm);
        // The method reference in the super call already evaluated listener, so a null listener
        // throws NullPointerException before this line is reached.
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Runs after super.onClick, so whatever the base class does with the cancel click happens
        // first.
        if (v.getId() == R.id.cancel) {
            listener.onCancel();
        }
    }
}
