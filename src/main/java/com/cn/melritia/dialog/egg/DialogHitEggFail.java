/*
 * Dialog for a failed egg hit that offers a recharge. Each of its two static click listeners holds
 * the dialog in its own field, which must be assigned before a click arrives. Both listeners close
 * the dialog, and the recharge listener then calls the optional callback.
 */
package com.cn.melritia.dialog.egg;

import android.view.View;

import com.cn.melritia.dialog.base.DialogBase;

public class DialogHitEggFail extends DialogBase {

    /**
     * Optional callback run after the recharge button closes the dialog; when it is null, the
     * button only closes.
     */
    OnNowRechargeListener onNowRechargeListener;//回调，立即充值

    protected DialogHitEggFail() {
        super(null, 0);
    }

    public interface OnNowRechargeListener {
        void onNowRecharge();
    }

    static class RechargeClickListener implements View.OnClickListener {
        DialogHitEggFail dialog;

        @Override
        public void onClick(View v) {
            // The dialog is dismissed before the callback runs, so the callback never sees it
            // still on screen.
            this.dialog.dismiss();
            if(this.dialog.onNowRechargeListener != null) {
                this.dialog.onNowRechargeListener.onNowRecharge();
            }

        }
    }

    static class CloseClickListener implements View.OnClickListener {
        DialogHitEggFail dialog;

        @Override
        public void onClick(View v) {
            this.dialog.dismiss();
        }
    }

}
