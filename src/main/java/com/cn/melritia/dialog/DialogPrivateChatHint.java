/*
 * Picks its message text from firstRecharge when the dialog is built. Both buttons go through one
 * onClick, which always dismisses first and then calls the callback method that matches the
 * button.
 */
package com.cn.melritia.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.cn.melritia.R;
import com.cn.melritia.dialog.base.DialogBase;

/**
 * Shown by DialogNewSingleChat when a low-level user has no private messages left: a user who never
 * recharged is asked to recharge, one who did is told the count is used up. Confirm goes to
 * recharge, the other button declines.
 */
public class DialogPrivateChatHint extends DialogBase {
    /**
     * Must not be null, because neither button checks it before the call.
     */
    private final OnDialogCallBack callBack;

    public DialogPrivateChatHint(Context context, int theme, OnDialogCallBack callBack, boolean firstRecharge) {
        super(context, theme);
        this.callBack = callBack;
        // Inflates the layout that the following lookups read, so it must come first; after that
        // the message depends only on firstRecharge.
        setWidthWithMargin(context, R.layout.dialog_private_chat_hint, Gravity.CENTER);
        ((TextView) findViewById(R.id.dialog_private_chat_hint_msg)).setText(firstRecharge
                ? R.string.dialog_private_chat_hint_first : R.string.dialog_private_chat_hint_used);
        findViewById(R.id.dialog_private_chat_hint_confirm).setOnClickListener(this);
        findViewById(R.id.dialog_private_chat_hint_ensure).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        // Runs for every click routed here, before any callback, so the dialog is already closed
        // when onConfirm or onEnsure runs.
        dismiss();
        if (view.getId() == R.id.dialog_private_chat_hint_confirm) {
            callBack.onConfirm();
        } else if (view.getId() == R.id.dialog_private_chat_hint_ensure) {
            callBack.onEnsure();
        }
    }

    public interface OnDialogCallBack {
        void onConfirm();

        void onEnsure();
    }
}
