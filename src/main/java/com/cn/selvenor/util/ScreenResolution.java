/*
 * Caches the display-area size per orientation in static fields and reads the full screen size
 * fresh each time. getResolution reads DisplayMetrics again only when there is no cache or the
 * orientation differs from the cached one. init forces a new read.
 */
package com.cn.selvenor.util;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Pair;
import android.view.WindowManager;

/**
 * Screen sizes in pixels as (width, height) pairs.
 */
public class ScreenResolution {
    private static Pair<Integer, Integer> resolution;
    private static int resolutionOrientation;

    /**
     * Reads the resolution now, so later getResolution calls in the same orientation reuse it.
     */
    public static void init(Context context) {
        resolution = null;
        getResolution(context);
    }

    /**
     * The size of the app's display area (without the system bars), read again when the
     * orientation has changed since the last read.
     */
    public static Pair<Integer, Integer> getResolution(Context context) {
        int orientation = context.getResources().getConfiguration().orientation;
        // A size change that keeps the orientation, such as a window resize, returns the cached
        // pair until init runs.
        if (resolution == null || orientation != resolutionOrientation) {
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            resolution = new Pair<>(dm.widthPixels, dm.heightPixels);
            resolutionOrientation = orientation;
        }
        return resolution;
    }

    /**
     * The full physical size of the screen, system bars included.
     */
    public static Pair<Integer, Integer> getScreenSize(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (wm == null) {
            // Without a WindowManager the display-area size is returned, so the system bars are
            // left out.
            return getResolution(context);
        }
        DisplayMetrics dm = new DisplayMetrics();
        // Fills a new metrics object on each call; nothing here is cached.
        wm.getDefaultDisplay().getRealMetrics(dm);
        return new Pair<>(dm.widthPixels, dm.heightPixels);
    }
}
