/*
 * Keeps flags and strings in the control_file preference file (MODE_PRIVATE) through static
 * helpers, each of which reaches the singleton via getInstance(context). Per-user flags append the
 * application's current uid to the key, so one key name holds a separate value for each user.
 * Every helper catches and logs any exception. When that happens, readers return a fixed fallback
 * rather than the caller's default.
 */
package com.cn.melritia.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.cn.selvenor.util.NSLogUtils;
import com.cn.melritia.MelritiaApplication;
import com.cn.melritia.util.sp.BaseSharedPref;

import java.util.HashMap;
import java.util.Map;

public class SharePreferenceControlUtils extends BaseSharedPref {

    /**
     * 静态实例
     */
    private static SharePreferenceControlUtils instance;
    public SharePreferenceControlUtils(Context context, String name, int mode) {
        super(context, name, mode);
    }

    /**
     * 获取SharePreferenceControlUtils实例
     *
     * @param context 应用上下文环境
     * @return SharePreferenceControlUtils实例
     */
    public static SharePreferenceControlUtils getInstance(Context context) {
        // Uses the same double-checked pattern as the other preference singletons, and only the
        // first caller's context is kept.
        if (null == instance) {
            synchronized (SharePreferenceControlUtils.class) {
                if (null == instance) {
                    instance = new SharePreferenceControlUtils(context, "control_file", Context.MODE_PRIVATE);
                }
            }
        }
        return instance;
    }

    /**
     * Goes through getInstance, so the first helper call from anywhere creates the singleton.
     */
    private static SharedPreferences.Editor getEditor(Context context) {
        return getInstance(context).edit();
    }

    private static SharedPreferences getPreferences(Context context) {
        return getInstance(context).getSharedPreferences();
    }

    /**
     * Example: key "guide" with uid "42" is stored as "guide42". Read it back with
     * getBooleanForUser, because the plain getters do not append the uid.
     */
    public static void putBooleanForUser(Context context,String key, boolean b) {
        try {
            getEditor(context).putBoolean(key + MelritiaApplication.getInstance().getUid(), b).apply();
        } catch (Exception ex) {
            NSLogUtils.INSTANCE.e(ex.getMessage());
        }
    }

    /**
     * Returns true when the key is missing but false when the read throws, so a failure looks the
     * same as a stored false.
     */
    public static boolean getBooleanDefaultTrue(Context context,String key) {
        try {
            return getPreferences(context).getBoolean(key, true);
        } catch (Exception ex) {
            NSLogUtils.INSTANCE.e(ex.getMessage());
        }
        return false;
    }

    public static void putBoolean2(Context context,String key, boolean b) {
        try {
            getEditor(context).putBoolean(key, b).apply();
        } catch (Exception ex) {
            NSLogUtils.INSTANCE.e(ex.getMessage());
        }
    }

    /**
     * Builds the same key + uid as putBooleanForUser. The caller's default b is used only for a
     * missing key, and an exception yields false.
     */
    public static boolean getBooleanForUser(Context context,String key, boolean b) {
        try {
           return getPreferences(context).getBoolean(key + MelritiaApplication.getInstance().getUid(), b);
        } catch (Exception ex) {
            NSLogUtils.INSTANCE.e(ex.getMessage());
        }
        return false;
    }

    /**
     * A missing key and a failed read both give an empty string.
     */
    public static String getString3(Context context, String key) {
        try {
           return getPreferences(context).getString(key, "");
        } catch (Exception ex) {
            NSLogUtils.INSTANCE.e(ex.getMessage());
        }
        return "";
    }

    public static boolean getBooleanDefaultFalse(Context context,String key) {
        try {
           return getPreferences(context).getBoolean(key, false);
        } catch (Exception ex) {
            NSLogUtils.INSTANCE.e(ex.getMessage());
        }
        return false;
    }

    /**
     * Works like getBooleanForUser without the uid suffix: b for a missing key, false on an
     * exception.
     */
    public static boolean getBooleanOrDefault(Context context, String key,boolean b) {
        try {
             return getPreferences(context).getBoolean(key, b);
        } catch (Exception ex) {
            NSLogUtils.INSTANCE.e(ex.getMessage());
        }
        return false;
    }

    public static void putString3(Context context, String key, String strEmotion) {
        try {
            getEditor(context).putString(key, strEmotion).apply();
        } catch (Exception ex) {
            NSLogUtils.INSTANCE.e(ex.getMessage());
        }
    }

    public static void putBooleanMap(Context context, HashMap<String, Object> maps) {
        // The editor is fetched outside the try, so a failure here propagates to the caller. A
        // non-Boolean value inside the loop stops it, and the entries staged before it are still
        // applied.
        SharedPreferences.Editor editor = getEditor(context);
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
