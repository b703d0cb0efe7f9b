package com.cn.melritia.dialog.egg;

import android.view.View;

class DialogHitEggFail$2 implements View.OnClickListener {
    DialogHitEggFail dialog;

    @Override
    public void onClick(View v) {
        // Only closes the dialog; no callback is fired for this button.
        this.dialog.dismiss();
    }
}
