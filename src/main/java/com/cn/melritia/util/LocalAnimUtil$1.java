package com.cn.melritia.util;

import android.view.View;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;

final class LocalAnimUtil$1 implements Runnable {
    ImageView imageView;
    ScaleAnimation animation;

    @Override
    public void run() {
        imageView.setVisibility(View.VISIBLE);
        imageView.startAnimation(animation);
    }
}
