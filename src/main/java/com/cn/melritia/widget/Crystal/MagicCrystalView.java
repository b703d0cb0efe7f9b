/*
 * Compound view that inflates one SVGAImageView and shows on it either a static gun drawable or an
 * SVGA light-circle animation. gameModel picks between two drawables and two asset files.
 * setGameModel swaps the drawable at once. playAnimation decodes the matching asset
 * asynchronously, switches the background to a transparent drawable and starts playback. When
 * playback finishes, the callback set in the constructor restores the drawable for the gameModel
 * in force at that moment.
 */
package com.cn.melritia.widget.Crystal;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.cn.selvenor.util.NSLogUtils;
import com.cn.melritia.R;
import com.opensource.svgaplayer.SVGACallback;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;

import org.jetbrains.annotations.NotNull;

public class MagicCrystalView extends RelativeLayout {
    private final SVGAImageView lightCircle;
    /**
     * Read when playAnimation picks the asset and again when playback ends, so changing it
     * mid-animation only affects which drawable comes back.
     */
    private boolean gameModel = false;

    public MagicCrystalView(Context context) {
        this(context, null);
    }

    @Override
    public void clearAnimation() {
        // Only the inner image view's animation is cleared; super is not called, so the layout's
        // own animation stays.
        lightCircle.clearAnimation();
    }

    public void setGameModel(boolean gameModel) {
        this.gameModel = gameModel;
        lightCircle.setBackgroundResource(gameModel ? R.drawable.icon_catch_fish_higher_big_gun : R.drawable.icon_catch_fish_big_gun);
    }

    public MagicCrystalView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void loadLightCircle() {
        SVGAParser.shareParser().decodeFromAssets(gameModel ? "magic_crystal_higher_light_circle.svga" : "magic_crystal_light_circle.svga", new SVGAParser.ParseCompletion() {

            @Override
            public void onComplete(@NotNull SVGAVideoEntity videoItem) {
                NSLogUtils.INSTANCE.iTag("NSLogGameAct", "捕鱼--加载法阵svga成功，开始播放");
                // Swapped to a transparent background before playback so the static gun image does
                // not sit behind the animation frames.
                lightCircle.setBackgroundResource(R.drawable.transparent_bg);
                SVGADrawable drawable = new SVGADrawable(videoItem);
                lightCircle.setImageDrawable(drawable);
                lightCircle.startAnimation();
            }

            @Override
            public void onError() {
                NSLogUtils.INSTANCE.eTag("NSLogGameAct", "捕鱼--加载法阵svga失败");
            }
        });
    }

    public void playAnimation() {
        loadLightCircle();
    }

    public MagicCrystalView(final Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Inflation has to come before findViewById, because the final lightCircle field and the
        // callback below both need the inflated child.
        inflate(context, R.layout.layout_magic_crystal_view, this);
        lightCircle = findViewById(R.id.light_circle);
        lightCircle.setCallback(new SVGACallback() {
            @Override
            public void onFinished() {
                // Puts the static image back once the animation ends, using gameModel as it is now
                // rather than as it was when decoding started.
                lightCircle.setBackgroundResource(gameModel ? R.drawable.icon_catch_fish_higher_big_gun : R.drawable.icon_catch_fish_big_gun);
            }

            @Override
            public void onStep(int i, double v) {
            }

            @Override
            public void onRepeat() {
            }
        });
    }
}
