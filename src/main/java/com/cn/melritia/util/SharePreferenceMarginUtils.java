/*
 * Holds gift and backpack-tool counts in the margin_file preference file (MODE_MULTI_PROCESS)
 * through a singleton. Counts are keyed by uid, a fixed tag and an id; for example, uid "42" and
 * tool 5 give "42backpackTool5". clearBackpackTools scans every stored entry and sets to 0 those
 * whose key contains the current user's uid plus the tool tag, instead of removing them.
 */
package com.cn.melritia.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.cn.selvenor.util.NSLogUtils;
import com.cn.melritia.MelritiaApplication;
import com.cn.melritia.util.sp.BaseSharedPref;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class SharePreferenceMarginUtils extends BaseSharedPref {

    /**
     * 静态实例
     */
    private static SharePreferenceMarginUtils instance;
    public SharePreferenceMarginUtils(Context context, String name, int mode) {
        super(context, name, mode);
    }

    /**
     * 获取SharePreferenceMarginUtils实例
     *
     * @param context 应用上下文环境
     * @return SharePreferenceMarginUtils实例
     */
    public static SharePreferenceMarginUtils getInstance(Context context) {
        if (null == instance) {
            synchronized (SharePreferenceMarginUtils.class) {
                if (null == instance) {
                    instance = new SharePreferenceMarginUtils(context, "margin_file", Context.MODE_MULTI_PROCESS);
                }
            }
        }
        return instance;
    }

    public void putInt4(String toolId, int backpackToolCount) {
        edit().putInt(toolId, backpackToolCount).apply();
    }

    /**
     * Matching uses contains, so the pattern can match anywhere in a key. For uid "2" the pattern
     * "2backpackTool" also matches "42backpackTool5". Matched keys become 0 rather than being
     * removed, so later reads return 0 in both cases.
     */
    public void clearBackpackTools() {
        String uid = MelritiaApplication.getInstance().getUid();
        String tools = uid + "backpackTool";
        Map<String, ?> map = getAll();
        Iterator iterator = map.entrySet().iterator();
        SharedPreferences.Editor editor = edit();
        while (iterator.hasNext()) {
            Map.Entry entry = (Map.Entry) iterator.next();
            // The value's stored type is not checked; every matching key is overwritten with an
            // int 0.
            String key = (String) entry.getKey();
            if (key.contains(tools))
                editor.putInt(key, 0);
        }
        editor.apply();
    }

    public void putGiftCount(String uid , String giftId , int giftCount) {
        SharedPreferences.Editor editor = edit();
        editor.putInt(uid + "giftCount" + giftId, giftCount);
        editor.apply();
    }

    public int getGiftCount(String uid ,String giftId) {
        SharedPreferences preferences = getSharedPreferences();
        return preferences.getInt(uid + "giftCount" + giftId, 0);
    }

    /**
     * Uids containing "pesudo" are skipped here and read as 0 in getBackpackToolCount, so no count
     * is saved for them.
     */
    public void putBackpackToolCount(String uid, int toolId, int count) {
        if (uid.contains("pesudo"))
            return;

        SharedPreferences.Editor editor = edit();
        editor.putInt(uid + "backpackTool" + toolId, count);
        editor.apply();
    }

    public int getBackpackToolCount(String uid, int toolId) {
        if (uid.contains("pesudo"))
            return 0;
        SharedPreferences preferences = getSharedPreferences();
        return preferences.getInt(uid + "backpackTool" + toolId, 0);
    }

    public int getInt4(String key) {
        return getSharedPreferences().getInt(key, 0);
    }

    /**
     * Uses the same partial-apply batching as putIntMap in the config helper: a non-Integer value
     * stops the loop, and the earlier entries are still applied.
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
            ex.printStackTrace();
            NSLogUtils.INSTANCE.e(ex.getMessage());
        }
        editor.apply();
    }
}
