package com.cn.melritia.fragment;

import android.view.View;

import com.cn.melritia.entity.Anchorinfo;
import com.cn.melritia.util.SharedPreferencesUtils;

class DynamicBaseFragment$3 implements View.OnClickListener {
    Anchorinfo anchorInfo ;
    String userId;
    DynamicBaseFragment fragment;

    @Override
    public void onClick(View v) { // 关注
        if (!SharedPreferencesUtils.getInstance(fragment.getContext()).isIfUserLogin()) {
            fragment.gotoLogin();
        } else {
            // Following yourself is blocked: the tap does nothing when the anchor is the current
            // user.
            if (userId.equals(anchorInfo.getUserId())) return;
            fragment.attentionUser(anchorInfo.getUserId());
        }
    }
}
