/*
 * Rotation callback: the ImageView to rotate, each ValueAnimator update, and progress with an
 * image resource path.
 */
package com.cn.melritia.listener;

import android.animation.ValueAnimator;
import android.widget.ImageView;

/**
 * Describe: 旋转
 */
public interface RotateListener {
    void onRotateView(ImageView imageView);

    void onRotateAnimUpdate(ValueAnimator valueAnimator);

    void onRotateChanged(int currentProgress, String mImageResPath);
}
