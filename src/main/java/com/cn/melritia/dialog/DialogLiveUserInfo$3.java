package com.cn.melritia.dialog;

import android.view.View;

/**
 * Close click; dismiss also stops the car animations.
 */
class DialogLiveUserInfo$3 implements View.OnClickListener {
    DialogLiveUserInfo outer;

    @Override
    public void onClick(View v) {
        outer.dismiss();
    }
}
