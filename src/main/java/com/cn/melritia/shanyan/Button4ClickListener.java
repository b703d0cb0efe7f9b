/*
 * Click listener that forwards any click to OneKeyConfigUtils.handleButtonClick with id 4.
 */
package com.cn.melritia.shanyan;

import android.view.View;

final class Button4ClickListener implements View.OnClickListener {

    @Override
    public void onClick(View view) {
        OneKeyConfigUtils.handleButtonClick(4);

    }
}
