/*
 * Supplies the relogin hint and the button labels to DialogEnsureOrCancel and binds the listener's
 * onRelogin as the confirm action; cancel gets no callback here. The method reference needs a
 * non-null listener, otherwise the constructor throws NullPointerException.
 */
package com.cn.melritia.dialog;

import android.content.Context;

import com.cn.melritia.R;

/**
 * Asks the user to log in again when the IM refuses the session (the room chat's 5001, 5002, 5004,
 * 5008): a DialogEnsureOrCancel whose confirm is handed to the listener.
 */
public class ReloginDialog extends DialogEnsureOrCancel {

    public interface ReloginListener {
        void onRelogin();
    }

    public ReloginDialog(Context context, int theme, ReloginListener listener) {
        super(context, theme, context.getString(R.string.chat_relogin_hint), context.getString(R.string.button_confirm),
                context.getString(R.string.dialogs_operate_room_cancel), listener::onRelogin);
    }
}
