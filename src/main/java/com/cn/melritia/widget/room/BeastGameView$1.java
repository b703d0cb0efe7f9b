package com.cn.melritia.widget.room;

import android.view.animation.Animation;

import com.cn.melritia.util.ImageLoaderUtilsKt;

/**
 * Ties the frame animation to a view animation and restores the default image when it ends.
 */
class BeastGameView$1 implements Animation.AnimationListener {
    BeastGameView owner;

    @Override
    public void onAnimationStart(Animation animation) {
        // Frame playback starts with the view animation, so it may be skipped while images are
        // still loading.
        this.owner.playAnimation();
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Clears the flag and shows the default image once the animation ends.
        this.owner.animating = false;
        ImageLoaderUtilsKt.setImageUrl(this.owner.imageView, this.owner.beastVo.getDefaultImage());
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
