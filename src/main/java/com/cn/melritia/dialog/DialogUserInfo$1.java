package com.cn.melritia.dialog;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Info tab: selects it and hides both the car panel and the empty hint.
 */
class DialogUserInfo$1 implements View.OnClickListener {
    TextView tabAll;
    TextView tabInfo;
    LinearLayout infoLayout;
    LinearLayout carLayout;
    TextView emptyHint;

    DialogUserInfo$1() {
    }

    public void onClick(View view) {
        this.tabAll.setSelected(true);
        this.tabInfo.setSelected(false);
        this.infoLayout.setVisibility(View.VISIBLE);
        this.carLayout.setVisibility(View.GONE);
        this.emptyHint.setVisibility(View.GONE);
    }
}
