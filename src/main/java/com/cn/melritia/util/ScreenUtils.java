/*
 * Reads the display height through the application's WindowManager, returning -1 when that service
 * is unavailable.
 */
package com.cn.melritia.util;

import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.view.WindowManager;

import com.cn.melritia.MelritiaApplication;

/**
 * 屏幕管理工具类
 */
public final class ScreenUtils {
    /**
     * 构造函数
     */
    private ScreenUtils() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    /**
     * 获取屏幕可用高度
     */
    public static int getScreenHeight() {
        WindowManager wm = (WindowManager)
                MelritiaApplication.getInstance().getSystemService(Context.WINDOW_SERVICE);
        if (wm == null) {
            return -1;
        }
        Point point = new Point();
        // getSize reports the area available to the app, which can leave out system decoration
        // such as a navigation bar.
        wm.getDefaultDisplay().getSize(point);
        return point.y;
    }

    /**
     * 获取屏幕真实高度，包括底部虚拟按键栏
     */
    public static int getRealScreenHeight() {
        WindowManager wm = (WindowManager)
                MelritiaApplication.getInstance().getSystemService(Context.WINDOW_SERVICE);
        if (wm == null) {
            return -1;
        }
        Point point = new Point();
        // getRealSize exists only from JELLY_BEAN_MR1 (API 17); older devices fall back to
        // getSize, so there the value may leave out the navigation bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            wm.getDefaultDisplay().getRealSize(point);
        } else {
            wm.getDefaultDisplay().getSize(point);
        }
        return point.y;
    }
}
