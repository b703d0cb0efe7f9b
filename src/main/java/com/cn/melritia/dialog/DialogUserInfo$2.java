package com.cn.melritia.dialog;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cn.melritia.R;
import com.cn.melritia.entity.CarVo;

/**
 * Car tab. When there is no active car, the hint tells apart a user who owns cars but has none
 * enabled from a user who has no cars at all.
 */
class DialogUserInfo$2 implements View.OnClickListener {
    TextView tabAll;
    DialogUserInfo userInfoDialog;
    TextView tabCar;
    LinearLayout infoLayout;
    LinearLayout carLayout;
    TextView emptyHint;

    DialogUserInfo$2() {
    }

    public void onClick(View view) {
        this.tabAll.setSelected(false);
        this.tabCar.setSelected(true);
        this.infoLayout.setVisibility(View.GONE);
        CarVo car =this.userInfoDialog.currentCar;
        if(car != null) {
            this.carLayout.setVisibility(View.VISIBLE);
        } else {
            this.emptyHint.setVisibility(View.VISIBLE);
            if(this.userInfoDialog.anchorInfo != null && this.userInfoDialog.anchorInfo.getCarList() != null && this.userInfoDialog.anchorInfo.getCarList().size() >= 1) {
                this.emptyHint.setText(this.userInfoDialog.getContext().getString(R.string.car_noEnabledCarHint));
            } else {
                this.emptyHint.setText(this.userInfoDialog.getContext().getString(R.string.car_noCarHint));
            }
        }

    }
}
