/*
 * Builds, but does not start, an animator that spins a TextView fully around its vertical axis
 * every 900 ms and repeats until cancelled.
 */
package com.cn.jalletor.util;

import android.animation.ObjectAnimator;
import android.widget.TextView;

/**
 * 行列式动画工具类
 */
public class RedpacketsAnimationUtils {

    /**
     * 创建旋转动画
     */
    public static ObjectAnimator createRotationAnimator(TextView view) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "rotationY", 0.0F, 360F)
                .setDuration(900);
        animator.setRepeatCount(ObjectAnimator.INFINITE);
        return animator;
    }
}
