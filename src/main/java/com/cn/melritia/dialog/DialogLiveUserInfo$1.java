package com.cn.melritia.dialog;

import android.view.View;

import com.cn.melritia.R;
import com.cn.bravatix.util.YValidateUtil;

/**
 * Info tab click: selects the info tab, tints it with the theme color or purple when none, and
 * shows the info panel.
 */
class DialogLiveUserInfo$1 implements View.OnClickListener {
    DialogLiveUserInfo outer;


    @Override
    public void onClick(View v) {
        outer.tabInfoView.setSelected(true);
        outer.tabCarView.setSelected(false);
        if (YValidateUtil.isEmpty(outer.themeColor)) {
            outer.tabInfoView.setBackgroundResource(R.drawable.purple_r2);
        } else {
            outer.tabInfoView.setBackground(outer.colorDrawable);
        }
        outer.tabCarView.setBackgroundResource(R.drawable.gray_r2);
        outer.infoPanel.setVisibility(View.VISIBLE);
        outer.carPanel.setVisibility(View.GONE);
        outer.emptyHintView.setVisibility(View.GONE);
    }
}
