/*
 * Plays a frame animation built from the images in beastVo. playAnimation first checks the image
 * cache for every frame URL, requests any that are missing through imageView and defers playback,
 * so it has to be called again once all frames are cached. The AnimationDrawable is then built
 * once and reused. BeastAnimationListener drives this from a view animation: its start plays the
 * frames, and its end clears animating and restores the default image; its owner must be set
 * before the animation runs.
 */
package com.cn.melritia.widget.room;

import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.cn.melritia.entity.ImagesVo;
import com.cn.melritia.entity.NianBeastVo;
import com.cn.melritia.util.ImageLoaderUtilsKt;

/**
 * <p>描述：年兽玩法View<br/>
 */

public class BeastGameView extends RelativeLayout {

    /**
     * Stays null until every frame is cached, and is then built once and reused by later plays.
     */
    private AnimationDrawable frameAnimation;
    public NianBeastVo beastVo;
    ImageView imageView;
    boolean animating;

    protected BeastGameView() {
        super(null);
    }

    public interface OnBeastGameViewCallback{

    }

    final void playAnimation() {
        int total = beastVo.getAnimImageList().size();
        // Returning on an empty list also keeps the 600 / total below from dividing by zero.
        if (total == 0) {
            return;
        }
        boolean readyToPlay = true;
        // Cache checks are only needed before the drawable exists, since once built it holds its
        // bitmaps.
        if (frameAnimation == null) {
            for (int i = 0; i < total; i++) {
                String url = ((ImagesVo) beastVo.getAnimImageList().get(i)).getSmallImage();
                if (ImageLoaderUtilsKt.getCachedBitmap(url) == null) {
                    // Each uncached frame is passed to setImageUrl on imageView, and readyToPlay
                    // is cleared so nothing plays on this call.
                    ImageLoaderUtilsKt.setImageUrl(imageView, url);
                    readyToPlay = false;
                }
            }
        }
        if (readyToPlay) {
            if (frameAnimation == null) {
                frameAnimation = new AnimationDrawable();
                for (int i = 0; i < total; i++) {
                    String url = ((ImagesVo) beastVo.getAnimImageList().get(i)).getSmallImage();
                    Bitmap bitmap = ImageLoaderUtilsKt.getCachedBitmap(url);
                    // Frame time is 600 ms split by integer division: 4 frames get 150 ms each,
                    // and 7 get 85 ms, 595 ms in all.
                    frameAnimation.addFrame(new BitmapDrawable(bitmap), 600 / total);
                }
            }
            imageView.setImageDrawable(frameAnimation);
            frameAnimation.start();
        }
    }



    static class BeastAnimationListener implements Animation.AnimationListener {
        /**
         * Must be assigned before any callback fires, since every callback dereferences it.
         */
        BeastGameView owner;

        @Override
        public void onAnimationStart(Animation animation) {
            this.owner.playAnimation();
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            this.owner.animating = false;
            ImageLoaderUtilsKt.setImageUrl(this.owner.imageView, this.owner.beastVo.getDefaultImage());
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    }
}
