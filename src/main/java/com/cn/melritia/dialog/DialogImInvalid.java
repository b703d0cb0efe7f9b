/*
 * A prompt for an invalid IM session with two exits, both of which clear the logged-in flag.
 * Confirm then notifies the invalid listener. Cancel closes the socket and also clears the
 * user-login preference, without notifying anyone.
 */
package com.cn.melritia.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.cn.melritia.R;
import com.cn.melritia.dialog.base.DialogBase;
import com.cn.melritia.socket.SocketManager;
import com.cn.melritia.util.SharedPreferencesUtils;

public class DialogImInvalid extends DialogBase {
    private OnImInvalidListener invalidListener;

    public DialogImInvalid(Context context, int theme, OnImInvalidListener invalidListener) {
        super(context, theme);
        this.invalidListener = invalidListener;
        setWidthWithMargin(context, R.layout.dialog_im_invalid, Gravity.CENTER);
        bindButtons();
    }

    private void bindButtons() {
        TextView textView = (TextView) this.findViewById(com.jj.shows.R.id.confirm);
        textView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The flag is cleared before dismiss and before the listener runs, so the listener
                // already sees the logged-out state.
                clearLoginState();
                dismiss();
                if (invalidListener != null) {
                    invalidListener.onInvalid();
                }
            }
        });

        textView = (TextView) this.findViewById(R.id.cancel);
        textView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Only the cancel path closes the socket here, passing this dialog's name as the
                // tag.
                SocketManager.getInstance().closeSocket("DialogImInvalid");
                clearLoginState();
                SharedPreferencesUtils.getInstance(getContext()).setIfUserLogin(false);
                dismiss();
            }
        });
    }

    private void clearLoginState() {
        SharedPreferencesUtils.getInstance(getContext()).setLoggedIn(false);
    }

    public interface OnImInvalidListener {
        public void onInvalid();
    }

}
