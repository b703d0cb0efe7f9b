/*
 * Recognises a fixed set of animation codes, and holds a Runnable that shows an ImageView and
 * starts a scale animation on it.
 */
package com.cn.melritia.util;

import android.view.View;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;

public class LocalAnimUtil {

    public static boolean isLocalAnimCode(String code) {
        // equals is called on the literals, so a null code simply returns false.
        return "12".equals(code)
                || "9".equals(code)
                ||"23".equals(code)
                ||"160".equals(code)
                ||"161".equals(code)
                ||"167".equals(code)
                ||"221".equals(code)
                ||"238".equals(code)
                ||"345".equals(code)

                ||"412".equals(code)
                ||"135".equals(code)

                ||"1".equals(code)
                ||"67".equals(code)
                ;
    }

    /**
     * Both fields must be set before run(). The view is made visible before the animation starts
     * so that it appears from the first frame.
     */
    static final class ShowScaleAnimationTask implements Runnable {
        ImageView imageView;
        ScaleAnimation animation;

        @Override
        public void run() {
            imageView.setVisibility(View.VISIBLE);
            imageView.startAnimation(animation);
        }
    }
}
