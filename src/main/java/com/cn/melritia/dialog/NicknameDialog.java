/*
 * Reads the input only on confirm, trims it, and rejects an empty result with a toast while the
 * dialog stays open. A valid name closes the dialog before the listener receives it.
 */
package com.cn.melritia.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;

import com.cn.bravatix.util.YValidateUtil;
import com.cn.melritia.R;
import com.cn.melritia.dialog.base.DialogBase;

/**
 * Asks for a new nickname (the mission list's nickname task); confirm hands a non-empty one to the
 * listener, which sends it.
 */
public class NicknameDialog extends DialogBase {

    public interface OnNicknameListener {
        void onNicknameSet(String nickname);
    }

    /**
     * Must not be null, because a valid confirm calls it without a check.
     */
    private final OnNicknameListener listener;
    private final EditText nicknameInput;

    public NicknameDialog(Context context, int theme, OnNicknameListener listener) {
        super(context, theme);
        this.listener = listener;
        setWidthFromScreen(context, R.layout.dialog_change_nickname, Gravity.CENTER);
        nicknameInput = (EditText) findViewById(R.id.user_name_input);
        findViewById(R.id.confirm).setOnClickListener(this);
        findViewById(R.id.cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.confirm) {
            // Trimming first means input of only spaces counts as empty: "  " becomes "" and is
            // rejected.
            String nickname = nicknameInput.getText().toString().trim();
            if (YValidateUtil.isEmpty(nickname)) {
                showToastRes(R.string.error_field_required);
                // Returning here keeps the dialog open so the user can correct the name.
                return;
            }
            dismiss();
            listener.onNicknameSet(nickname);
        } else if (v.getId() == R.id.cancel) {
            dismiss();
        }
    }
}
