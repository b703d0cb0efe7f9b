/*
 * Click listener that forwards any click to OneKeyConfigUtils.handleButtonClick with id 3.
 */
package com.cn.melritia.shanyan;

import android.view.View;

final class Button3ClickListener implements View.OnClickListener {

    @Override
    public void onClick(View v) {
        OneKeyConfigUtils.handleButtonClick(3);

    }
}
