/*
 * Rescales display density so the screen width always spans 360 density-independent units, and
 * writes the result into both the application's and the given context's DisplayMetrics. The first
 * call records the original density values. It also registers a callback that refreshes the stored
 * scaled density when the configuration changes; later calls reuse those values.
 */
package com.cn.melritia.util;

import android.app.Application;
import android.content.ComponentCallbacks;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import com.cn.selvenor.util.NSLogUtils;
import com.cn.melritia.MelritiaApplication;

public class DisplayUtil {

    /**
     * Zero means the originals have not been recorded yet, and this gates the one-time setup in
     * setDensity.
     */
    private static float baseDensity;
    private static float baseScaledDensity;

    public static void initDensity(Context context) {
        // Scaling is applied only when AppControlUtils.isLegacyControlDisabled returns true.
        if (!AppControlUtils.isLegacyControlDisabled()) {
            return;
        }
        Application application = MelritiaApplication.getInstance();
        setDensity(application, context);
    }

    private static void setDensity(final Application application, Context context) {
        DisplayMetrics displayMetrics = application.getResources().getDisplayMetrics();
        if (baseDensity == 0) {
            //记录原始的密度值
            baseDensity = displayMetrics.density;
            baseScaledDensity = displayMetrics.scaledDensity;
            NSLogUtils.INSTANCE.i("修改density--原始值", baseDensity, baseScaledDensity);

            application.registerComponentCallbacks(new ComponentCallbacks() {
                @Override
                public void onConfigurationChanged(Configuration configuration) {
                    if (configuration != null && configuration.fontScale > 0) {
                        baseScaledDensity = application.getResources().getDisplayMetrics().scaledDensity;
                    }
                }

                @Override
                public void onLowMemory() {

                }
            });
        }

        //以宽为基准进行适配
        final float targetDensity = displayMetrics.widthPixels / 360f;

        //字体缩放的比例
        float scaleDensity = targetDensity * (baseScaledDensity / baseDensity);

        // Example: a 1080-pixel-wide screen gives targetDensity 3.0 and densityDpi 480.
        final int targetDensityDpi = (int) (160 * targetDensity);

        displayMetrics.density = targetDensity;
        // scaledDensity gets targetDensity rather than the computed scaleDensity, which is only
        // logged, so text here ignores the user's font scale.
        displayMetrics.scaledDensity = targetDensity;
        displayMetrics.densityDpi = targetDensityDpi;
        NSLogUtils.INSTANCE.i("修改density--", targetDensity, scaleDensity, targetDensityDpi);


        DisplayMetrics displayMetrics1 = context.getResources().getDisplayMetrics();
        displayMetrics1.density = targetDensity;
        displayMetrics1.scaledDensity = targetDensity;
        displayMetrics1.densityDpi = targetDensityDpi;

    }

    public static Resources passThroughResources(final Resources resources) {
        return resources;
    }
}
