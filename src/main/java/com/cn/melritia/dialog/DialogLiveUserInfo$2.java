package com.cn.melritia.dialog;

import android.view.View;

import com.cn.melritia.R;
import com.cn.bravatix.util.YValidateUtil;

/**
 * Car tab click: shows the car panel when a car is found, otherwise a hint that tells having no
 * cars apart from having none enabled.
 */
class DialogLiveUserInfo$2 implements View.OnClickListener {
    DialogLiveUserInfo outer;

    @Override
    public void onClick(View v) {
        outer.tabInfoView.setSelected(false);
        outer.tabCarView.setSelected(true);
        if (YValidateUtil.isEmpty(outer.themeColor)) {
            outer.tabCarView.setBackgroundResource(R.drawable.purple_r2);
        } else {
            outer.tabCarView.setBackground(outer.colorDrawable);
        }
        outer.tabInfoView.setBackgroundResource(R.drawable.gray_r2);
        outer.infoPanel.setVisibility(View.GONE);
        if (outer.currentCar != null) {
            outer.carPanel.setVisibility(View.VISIBLE);
        } else {
            outer.emptyHintView.setVisibility(View.VISIBLE);
            // No info or an empty car list means the user owns no cars; otherwise none of them is
            // the current one.
            if (outer.anchorInfo == null || outer.anchorInfo.getCarList() == null || outer.anchorInfo.getCarList().size() < 1) {
                outer.emptyHintView.setText(outer.getContext().getString(R.string.car_noCarHint));
            } else {
                outer.emptyHintView.setText(outer.getContext().getString(R.string.car_noEnabledCarHint));
            }
        }
    }
}
