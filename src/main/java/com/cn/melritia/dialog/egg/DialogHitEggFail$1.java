package com.cn.melritia.dialog.egg;

import android.view.View;

class DialogHitEggFail$1 implements View.OnClickListener {
    DialogHitEggFail dialog;

    @Override
    public void onClick(View v) {
        // Dismiss first, then notify; the callback is skipped when no listener was set.
        this.dialog.dismiss();
        if(this.dialog.onNowRechargeListener != null) {
            this.dialog.onNowRechargeListener.onNowRecharge();
        }

    }
}
