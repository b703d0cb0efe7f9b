/*
 * Keeps user settings in the private local_userinfo SharedPreferences file through one shared
 * instance. Typed getters return fixed defaults for missing keys, and each putter applies its
 * change asynchronously. The pw2 key goes through Encrypt2 on write and back on read. putAll picks
 * each value's stored type from its key name.
 */
package com.cn.melritia.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.cn.selvenor.util.NSLogUtils;
import com.cn.melritia.MelritiaApplication;
import com.cn.melritia.util.sp.BaseSharedPref;
import com.xxwan.encrypt.Encrypt2;

import java.util.HashMap;
import java.util.Map;

public class LocalUserInfo extends BaseSharedPref {
    private static LocalUserInfo instance;

    public LocalUserInfo(Context context, String spName, int mode) {
        super(context, spName, mode);
    }

    /**
     * The first caller's context builds the shared instance, and contexts passed later are not
     * used.
     */
    public static LocalUserInfo getInstance(Context context) {
        if (instance == null) {
            synchronized (LocalUserInfo.class) {
                if (instance == null) {
                    instance = new LocalUserInfo(context, "local_userinfo", Context.MODE_PRIVATE);
                }
            }
        }
        return instance;
    }


    public boolean getBooleanValue(String Key) {
        return getSharedPreferences().getBoolean(Key, false);
    }

    /**
     * Works like getBooleanValue, except that a missing key reads as true.
     */
    public boolean getBooleanDefaultTrue(String Key) {
        return getSharedPreferences().getBoolean(Key, true);
    }


    public int getIntValue(String Key) {
        return getSharedPreferences().getInt(Key, 0);
    }


    public long getLongValue(String Key) {
        return getSharedPreferences().getLong(Key, 0);
    }

    /**
     * 保存String
     */
    public void putString(String Key, String Value) {
        SharedPreferences.Editor editor = edit();
        // If encryption fails, the stored pw2 is removed and nothing new is written, so this call
        // never saves the plain value.
        if (Key.equals("pw2")) {
            try {
                Value = Encrypt2.encrypt(Value, "1");
            } catch (Exception e) {
                e.printStackTrace();
                editor.remove(Key);
                editor.apply();
                return;
            }
        }
        editor.putString(Key, Value);
        editor.apply();
    }

    /**
     * 保存boolean
     */
    public void putBoolean(String Key, boolean Value) {
        SharedPreferences.Editor editor = edit();
        editor.putBoolean(Key, Value);
        editor.apply();
    }

    /**
     * 保存int
     */
    public void putInt(String Key, int Value) {
        SharedPreferences.Editor editor = edit();
        editor.putInt(Key, Value);
        editor.apply();
    }

    /**
     * 保存long
     */
    public void putLong(String Key, long Value) {
        SharedPreferences.Editor editor = edit();
        editor.putLong(Key, Value);
        editor.apply();
    }

    /**
     * 获取String
     */
    public String getStringValue(String Key) {
        // A missing key reads as an empty string. For pw2, a failed decrypt returns the stored
        // value unchanged.
        String Value = getSharedPreferences().getString(Key, "");
        if (Key.equals("pw2")) {
            try {
                Value = Encrypt2.decrypt(Value, "1");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return Value;
    }

    /**
     * 批量保存, 按key决定保存的类型
     */
    public void putAll(HashMap<String, Object> map) {
        // All entries go into one editor, which is applied once at the end.
        SharedPreferences.Editor editor = edit();
        try {
            for (Map.Entry<String, Object> entry : map.entrySet()) {
                String key = entry.getKey();
                Object value = entry.getValue();
                if ("newGold".equals(key)) {
                    long newGold = 0L;
                    try {
                        // value must be a Long to unbox. An Integer or null throws here, the
                        // exception is logged, and 0 is stored instead.
                        newGold = (long) value;
                    } catch (Exception e) {
                        NSLogUtils.INSTANCE.eTag("NSLogUser", e.getMessage());
                    }
                    editor.putLong(key, newGold);
                } else if ("level".equals(key) || "anchorLevel".equals(key) || "renqLevel".equals(key) || "registerDays".equals(key)
                        || "userCoquettishStatus".equals(key)) {
                    // These casts have no local catch. A null or wrongly boxed value throws to the
                    // outer catch, which ends the loop, but entries already put into the editor
                    // are still applied.
                    int levelValue = (int) value;
                    editor.putInt(key, levelValue);
                } else if ("isHaveNineSky".equals(key) || "isHaveNewPeopleMedal".equals(key) || "isRecharge".equals(key) || "isNewUser".equals(key) || "isNewUser_OnlyForUser".equals(key) || "isPhone".equals(key)
                        || "isHaveSkyTop".equals(key) || "isBindingPhone".equals(key)) {
                    editor.putBoolean(key, (Boolean) value);
                    if ("isNewUser".equals(key)) {
                        // isNewUser is also copied into the application's debugMode field.
                        MelritiaApplication.getInstance().debugMode = (boolean) value;
                    }
                } else if ("totalRechargeMoney".equals(key)) {
                    editor.putLong(key, (long) value);
                } else {
                    // Any other key is stored as a String. pw2 is encrypted first, and if that
                    // fails it is removed and skipped.
                    String StringValue = (String) value;
                    if (key.equals("pw2")) {
                        try {
                            StringValue = Encrypt2.encrypt(StringValue, "1");
                        } catch (Exception e) {
                            e.printStackTrace();
                            editor.remove(key);
                            continue;
                        }
                    }
                    editor.putString(key, StringValue);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            NSLogUtils.INSTANCE.eTag("NSLogUser", e.getMessage());
        }
        editor.apply();
    }
}
