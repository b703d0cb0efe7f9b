package com.cn.melritia.dialog.egg;

import com.cn.melritia.dialog.base.DialogBase;

public class DialogHitEggFail extends DialogBase {

    /**
     * Called only after the dialog has been dismissed, so the listener can open a recharge screen
     * without this dialog still showing.
     */
    OnNowRechargeListener onNowRechargeListener;//回调，立即充值

    protected DialogHitEggFail() {
        super(null, 0);
    }

    public interface OnNowRechargeListener {
        void onNowRecharge();
    }

}
