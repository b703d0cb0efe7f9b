/*
 * Static conversions: pixels to dp using densityDpi against the 160 dpi baseline, polar
 * coordinates in degrees to an x/y offset, and 0-255 alpha values to and from clamped 0-1 floats.
 */
package com.cn.welnetec.util;

import android.content.Context;
import android.graphics.PointF;
import android.util.DisplayMetrics;

@SuppressWarnings("unused")
public class ConvertUtil {

    /**
     * 根据手机的分辨率从 px(像素) 的单位转成为 dp
     * "dp"这一单位成为"设备独立像素"，是基于屏幕密度抽象出来的单位
     *
     * @param pixel   像素值
     * @param context 上下文
     * @return dp 值
     */
    public static float pxToDp(float pixel, Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        float multiple = (metrics.densityDpi / 160f);

        return pixel / multiple;
    }

    public static PointF polarToPoint(double length, double theta) {
        // Theta is in degrees and the result is relative to the origin: length 10 at theta 90
        // gives about (0, 10).
        float x = (float) (((float) Math.cos(theta * (Math.PI / 180))) * length);
        float y = (float) (((float) Math.sin(theta * (Math.PI / 180))) * length);
        return new PointF(x, y);
    }

    static public float alphaToFloat(int alpha) {
        if (alpha >= 255) {
            return 1f;
        } else if (alpha <= 0) {
            return 0f;
        }
        return alpha / 255f;
    }

    @SuppressWarnings("NumericCastThatLosesPrecision")
    static public int floatToAlpha(float alpha) {
        if (alpha > 1) {
            return 255;
        } else if (alpha < 0) {
            return 0;
        }
        // The cast truncates, so 0.5 gives 127, not 128.
        return (int) (alpha * 255);
    }
}
