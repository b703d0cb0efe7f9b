/*
 * Builds a one-second bounce animation that scales a view evenly on both axes, dipping and
 * overshooting before it settles at normal size.
 */
package com.jj.caldroidlibrary;

import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.view.View;

public class CaldoridAnimationUtils {

    public static ObjectAnimator createBounceScaleAnimator(View view, float fromScale) {
        // Both axes share the same keyframes: fromScale at 0 ms, 0.4 at 100 ms, 1.2 at 500 ms and
        // 1.0 at 1000 ms. The animator is returned without being started, so the caller must start
        // it.
        return ObjectAnimator.ofPropertyValuesHolder(view, PropertyValuesHolder.ofKeyframe(View.SCALE_X, new Keyframe[]{Keyframe.ofFloat(0.0f, fromScale), Keyframe.ofFloat(0.1f, 0.4f), Keyframe.ofFloat(0.5f, 1.2f), Keyframe.ofFloat(1.0f, 1.0f)}), PropertyValuesHolder.ofKeyframe(View.SCALE_Y, new Keyframe[]{Keyframe.ofFloat(0.0f, fromScale), Keyframe.ofFloat(0.1f, 0.4f), Keyframe.ofFloat(0.5f, 1.2f), Keyframe.ofFloat(1.0f, 1.0f)})).setDuration(1000L);
    }
}
