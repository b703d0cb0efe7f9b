/*
 * Reads and writes launch parameters in the launch preference file, opening it through the passed
 * context on each call rather than through a singleton.
 */
package com.cn.melritia.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.cn.selvenor.util.NSLogUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class SharePreferencesForLaunch {

    /**
     * Returns null when the key is absent, so callers must check the result before using it.
     */
    public static Set<String> getStringSet2(Context context,String keySign){
        SharedPreferences preferences = context.getSharedPreferences("launch", Context.MODE_PRIVATE);
        return preferences.getStringSet(keySign, null);
    }

    /**
     * Picks the stored type by key name: the jump types and types as ints, the jump targets as
     * strings, and the urls as string sets. Any other key is skipped. String.valueOf turns a null
     * target into the text "null". A value of the wrong type throws, is logged, and stops the
     * loop, while the entries staged before it are still applied.
     */
    public static void saveLaunchParams(Context context, HashMap<String, Object> maps) {
        SharedPreferences preferences=context.getSharedPreferences("launch", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        try {
            for (Map.Entry<String, Object> entry : maps.entrySet()) {
                String key = entry.getKey();
                Object obj = entry.getValue();
                if ("oldjumptype".equals(key) || "newjumptype".equals(key)) {
                    editor.putInt(key, (Integer) obj);
                } else if ("oldjumptarget".equals(key) || "newjumptarget".equals(key)) {
                    editor.putString(key, String.valueOf(obj));
                } else if ("newurl".equals(key) || "oldurl".equals(key)) {
                    Set<String> value = obj == null ? null : (Set<String>) obj;
                    editor.putStringSet(key, value);
                } else if ("newtype".equals(key) || "oldtype".equals(key)) {
                    editor.putInt(key, (Integer) obj);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            NSLogUtils.INSTANCE.e(ex.getMessage());
        }
        editor.apply();
    }

}
