/*
 * Stores per-user longs and ints in the guide_file preference file (MODE_PRIVATE) behind a lazily
 * created singleton reached through static helpers. Each key is the caller's text joined directly
 * to the uid, so text "tip" with uid "7" gives key "tip7". Every helper logs and swallows
 * exceptions, and readers return 0 on a missing key or a failure.
 */
package com.cn.melritia.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.cn.selvenor.util.NSLogUtils;
import com.cn.melritia.util.sp.BaseSharedPref;

public class SharePreferenceGuideUtils extends BaseSharedPref {

    /**
     * 静态实例
     */
    private static SharePreferenceGuideUtils instance;
    public SharePreferenceGuideUtils(Context context, String name, int mode) {
        super(context, name, mode);
    }

    /**
     * 获取SharePreferenceGuideUtils实例
     *
     * @param context 应用上下文环境
     * @return SharePreferenceGuideUtils实例
     */
    public static SharePreferenceGuideUtils getInstance(Context context) {
        if (null == instance) {
            synchronized (SharePreferenceGuideUtils.class) {
                if (null == instance) {
                    instance = new SharePreferenceGuideUtils(context, "guide_file", Context.MODE_PRIVATE);
                }
            }
        }
        return instance;
    }

    private static SharedPreferences.Editor getEditor(Context context) {
        return getInstance(context).edit();
    }

    private static SharedPreferences getPreferences(Context context) {
        return getInstance(context).getSharedPreferences();
    }

    /**
     * Pairs with putLong2: both build the key as text + uid, so the same two arguments must be
     * used to write and to read. A null uid becomes the literal text "null" in the key.
     */
    public static long getLong2(Context context, String text,String uid) {
        try {
          return getPreferences(context).getLong(text + uid, 0);
        } catch (Exception ex) {
            NSLogUtils.INSTANCE.e(ex.getMessage());
        }
        return 0;
    }

    public static void putLong2(Context context,String text, String uid,long time) {
        try {
            getEditor(context).putLong(text + uid, time).apply();
        } catch (Exception ex) {
            NSLogUtils.INSTANCE.e(ex.getMessage());
        }
    }

    public static int getInt3(Context context, String text, String uid) {
        try {
           return getPreferences(context).getInt(text + uid, 0);
        } catch (Exception ex) {
            NSLogUtils.INSTANCE.e(ex.getMessage());
        }
        return 0;
    }

    /**
     * The value is stored as an int, so read it with getInt3. Reading the same key with getLong2
     * makes the typed getter throw, and the catch turns that into 0.
     */
    public static void putInt3(Context context, String text, String uid,int flag) {
        try {
            getEditor(context).putInt(text + uid, flag).apply();
        } catch (Exception ex) {
            NSLogUtils.INSTANCE.e(ex.getMessage());
        }
    }
}
