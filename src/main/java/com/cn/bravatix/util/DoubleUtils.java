/*
 * Flags calls within 1500 ms of the last accepted call; a flagged call leaves the shared static
 * timestamp unchanged.
 */
package com.cn.bravatix.util;

/**
 * Desc:isFastClick
 * <p>
 */
public class DoubleUtils {
    private static long lastClickTime;

    public static boolean isFastClick() {
        long time = System.currentTimeMillis();
        if (time - lastClickTime < 1500) {
            return true;
        } else {
            lastClickTime = time;
            return false;
        }
    }
}
