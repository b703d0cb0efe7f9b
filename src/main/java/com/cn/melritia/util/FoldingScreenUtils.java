package com.cn.melritia.util;

import android.content.Context;

/**
 * desc   : 折叠屏幕工具类
 */
public class FoldingScreenUtils {

    private static boolean isOppoDevice(Context context) {
        String model = Utils.getUserDeviceName();
        // Model matching is case-sensitive, so it relies on getUserDeviceName holding a lowercase
        // "oppo".
        return model.contains("oppo");
    }

    public static boolean isOppoLargeScreen(Context context) {
        // Null context returns false before any lookups.
        return context != null && context.getPackageManager().hasSystemFeature("oplus.feature.largescreen") && isOppoDevice(context);
    }
}
