/*
 * Routes three button ids to an ExitRemindCallBack. Cancel only dismisses. Exit dismisses and then
 * calls onExit. Attention calls onAttention, dismisses, and then calls onExit.
 */
package com.cn.melritia.dialog;

import android.view.View;

import com.cn.melritia.R;
import com.cn.melritia.dialog.base.DialogBase;

public class DialogExitRemind extends DialogBase {

    /**
     * Package-private with no setter here, so it is assigned directly by code in the same package.
     */
    ExitRemindCallBack callBack;

    protected DialogExitRemind() {
        super(null, 0);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.exit_remind_cancel:
                dismiss();
                break;
            case R.id.exit_remind_live_exit:
                dismiss();
                callBack.onExit();
                break;
            case R.id.exit_remind_live_attention:
                // onAttention runs while the dialog is still showing; onExit runs only after it is
                // dismissed.
                callBack.onAttention();
                dismiss();
                callBack.onExit();
                break;
        }
    }

    public interface ExitRemindCallBack {
        public void onExit();

        public void onAttention();
    }
}
