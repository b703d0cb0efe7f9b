package com.cn.melritia.helper;

import android.view.View;

class LiveLayoutDecorHelper$2 implements View.OnClickListener {
    LiveLayoutDecorHelper helper;

    @Override
    public void onClick(View v) {
        // tipGuide may not exist yet; the check avoids a NullPointerException on click.
        if (helper.tipGuide != null) {
            helper.tipGuide.dismiss();
        }
    }

}
