package com.cn.melritia.fragment;

import android.view.View;

/**
 * Click does nothing.
 */
class DynamicBaseFragment$7 implements View.OnClickListener {

    @Override
    public void onClick(View v) {
    }
}
