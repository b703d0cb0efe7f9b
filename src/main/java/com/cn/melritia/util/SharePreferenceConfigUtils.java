/*
 * Wraps the config_file preference file, opened with MODE_MULTI_PROCESS, as a lazily built
 * singleton with typed read and write helpers. Readers fall back to an empty string, 0, false or a
 * caller default when a key is absent. Writers stage values on the editor from edit() and finish
 * with apply(), which updates the in-memory values at once and writes to disk in the background.
 */
package com.cn.melritia.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.cn.selvenor.util.NSLogUtils;
import com.cn.melritia.util.sp.BaseSharedPref;

import java.util.HashMap;
import java.util.Map;

public class SharePreferenceConfigUtils extends BaseSharedPref {

    /**
     * 静态实例
     */
    private static SharePreferenceConfigUtils instance;
    public SharePreferenceConfigUtils(Context context, String name, int mode) {
        super(context, name, mode);
    }

    /**
     * 获取SharePreferenceConfigUtils实例
     *
     * @param context 应用上下文环境
     * @return SharePreferenceConfigUtils实例
     */
    public static SharePreferenceConfigUtils getInstance(Context context) {
        // Double-checked locking: the outer test skips the lock once the instance exists, and the
        // inner test stops a thread that waited on the lock from building a second one. The
        // context from the first call builds the instance, and later callers' contexts are
        // ignored.
        if (null == instance) {
            synchronized (SharePreferenceConfigUtils.class) {
                if (null == instance) {
                    instance = new SharePreferenceConfigUtils(context, "config_file", Context.MODE_MULTI_PROCESS);
                }
            }
        }
        return instance;
    }

    public String getString2(String text) {
        return getSharedPreferences().getString(text, "");
    }

    public void setBoolean(String key, boolean isFMIsPlay) {
        edit().putBoolean(key, isFMIsPlay).apply();
    }

    public int getInt2(String user_left_coin_count) {
        return getSharedPreferences().getInt(user_left_coin_count, 0);
    }

    public String getText(String strEmotion) {
        return getSharedPreferences().getString(strEmotion, "");
    }

    public boolean getBoolean2(String booleanSaveAgreePolicy, boolean b) {
        return getSharedPreferences().getBoolean(booleanSaveAgreePolicy, b);
    }

    public boolean getBooleanDefaultFalse(String booleanIsFMPlay) {
        return getSharedPreferences().getBoolean(booleanIsFMPlay, false);
    }

    public void setBooleanPref(String booleanSaveAgreePolicy, boolean b) {
        edit().putBoolean(booleanSaveAgreePolicy, b).apply();
    }

    public void setString(String keyUserMetrial, String strMetrialLesson) {
        edit().putString(keyUserMetrial, strMetrialLesson).apply();
    }

    /**
     * Stages each entry as an int on one editor and applies them together. A value that is not an
     * Integer throws ClassCastException, and a null value fails unboxing; either is logged and
     * ends the loop. If iteration reaches a=1, then b="x", then c=3, only a is saved.
     */
    public void putIntMap(HashMap<String, Object> maps) {
        SharedPreferences.Editor editor = edit();
        try {
            for (Map.Entry<String, Object> entry : maps.entrySet()) {
                String key = entry.getKey();
                Object obj = entry.getValue();
                editor.putInt(key, (Integer) obj);
            }
        } catch (Exception ex) {
            NSLogUtils.INSTANCE.e(ex.getMessage());
        }
        // Runs even after a caught failure, so the entries staged before the failure are still
        // saved.
        editor.apply();
    }

    public boolean getBooleanFlag(String booleanFMIsLogin) {
        return getSharedPreferences().getBoolean(booleanFMIsLogin, false);
    }

    public boolean readBoolean(String key, boolean defaultValue) {
        return getSharedPreferences().getBoolean(key, defaultValue);
    }

    public void putString2(String textKey, String textValue) {
        edit().putString(textKey, textValue).apply();
    }

    public void putInt2(String user_left_coin_count, int leftCoin) {
        edit().putInt(user_left_coin_count, leftCoin).apply();
    }

    /**
     * Uses the same batching as putIntMap but casts each value to Boolean, and prints the stack
     * trace before logging a failure.
     */
    public void putBooleanMap(HashMap<String, Object> maps) {
        SharedPreferences.Editor editor = edit();
        try {
            for (Map.Entry<String, Object> entry : maps.entrySet()) {
                String key = entry.getKey();
                Object obj = entry.getValue();
                editor.putBoolean(key, (Boolean) obj);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            NSLogUtils.INSTANCE.e(ex.getMessage());
        }
        editor.apply();
    }
}
