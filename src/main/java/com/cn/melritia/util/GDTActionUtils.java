/*
 * Exposes static report methods, each with an empty body, so any call returns at once with no
 * effect.
 */
package com.cn.melritia.util;

import android.content.Context;

/**
 * GDT Tencent Sdk 工具类
 */
public class GDTActionUtils {
    public static void reportWithContext(Context context) {
    }

    public static void reportDefault() {
    }

    public static void reportValue(float value) {
    }

    public static void reportNamedValue(String name, float value) {
    }

    public static void reportClick() {
    }
}
