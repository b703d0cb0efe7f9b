package com.cn.melritia.dialog;

import android.content.Intent;
import android.view.View;

import com.cn.melritia.activity.ShopMarketActivity;
import com.cn.melritia.util.SharedPreferencesUtils;

/**
 * Logged-out users are sent to login; logged-in users open the car shop only when a current car
 * exists, otherwise the click does nothing.
 */
class DialogLiveUserInfo$8 implements View.OnClickListener {
    DialogLiveUserInfo outer;


    @Override
    public void onClick(View v) {
        if (!SharedPreferencesUtils.getInstance(outer.getContext()).isIfUserLogin()) {
            outer.dismiss();
            outer.listener.onLoginRequired();
        } else {
            if (outer.currentCar != null) {
                outer.dismiss();
                Intent intent = new Intent(outer.getContext(), ShopMarketActivity.class);
                intent.putExtra("shopType", 1);
                outer.getContext().startActivity(intent);
            }
        }
    }
}
