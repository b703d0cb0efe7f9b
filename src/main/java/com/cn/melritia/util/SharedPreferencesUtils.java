/*
 * Stores login state, agreement confirmations, tokens, and per-user flags and timestamps in the
 * sp_member preference file (MODE_MULTI_PROCESS) through a singleton. Most keys are fixed names.
 * Per-user entries append a uid, either passed by the caller or taken from the application
 * instance. putAllPrefs writes a batch whose value types depend on the key, and single getters
 * such as isLoggedIn, getLoginType and getSessionId read those same keys back.
 */
package com.cn.melritia.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.cn.selvenor.util.NSLogUtils;
import com.cn.melritia.MelritiaApplication;
import com.cn.melritia.util.sp.BaseSharedPref;

import java.util.HashMap;
import java.util.Map;

public class SharedPreferencesUtils extends BaseSharedPref {
    /**
     * 静态实例
     */
    private static SharedPreferencesUtils instance;

    public SharedPreferencesUtils(Context context, String name, int mode) {
        super(context, name, mode);
    }

    /**
     * 获取SharedPreferencesUtils实例
     *
     * @param context 应用上下文环境
     * @return SharedPreferencesUtils实例
     */
    public static SharedPreferencesUtils getInstance(Context context) {
        // Uses the same double-checked creation as the other preference singletons; the first
        // caller's context builds the instance.
        if (null == instance) {
            synchronized (SharedPreferencesUtils.class) {
                if (null == instance) {
                    instance = new SharedPreferencesUtils(context, "sp_member", Context.MODE_MULTI_PROCESS);
                }
            }
        }
        return instance;
    }

    public void setLoggedIn(boolean isLogin) {
        edit().putBoolean("isLogin", isLogin).apply();
    }


    public boolean isLoggedIn() {
        return getSharedPreferences().getBoolean("isLogin", false);
    }


    /**
     * The password is stored per uid. After a value is saved, calls with another uid still read an
     * empty string.
     */
    public void setYoungModePassword(String uid, String password) {
        edit().putString("setting_young_mode_password" + uid, password).apply();
    }

    public String getYoungModePassword(String uid) {
        return getSharedPreferences().getString("setting_young_mode_password" + uid, "");
    }

    /**
     * Deletes the key rather than storing an empty value, and getYoungModePassword then returns ""
     * as if the password was never set.
     */
    public void removeYoungModePassword(String uid) {
        edit().remove("setting_young_mode_password" + uid).apply();
    }

    public void setUserAgreementConfirmed(boolean isConfirmed) {
        edit().putBoolean("confirm_user_agreement", isConfirmed).apply();
    }


    public boolean isUserAgreementConfirmed() {
        return getSharedPreferences().getBoolean("confirm_user_agreement", false);
    }

    public void setLaunchAgreementConfirmed(boolean isConfirmed) {
        edit().putBoolean("confirm_launch_agreement", isConfirmed).apply();
    }

    public boolean isLaunchAgreementConfirmed() {
        return getSharedPreferences().getBoolean("confirm_launch_agreement", false);
    }

    /**
     * The uid is fetched at call time, so calls made before and after a user change touch
     * different keys.
     */
    public void setPersonalizeRemind(boolean isPersonalize) {
        edit().putBoolean("personalize_remind" + MelritiaApplication.getInstance().getUid(), isPersonalize).apply();
    }

    /**
     * Defaults to true, unlike most flags here, so a user with no stored value reads as true.
     */
    public boolean isPersonalizeRemind() {
        return getSharedPreferences().getBoolean("personalize_remind" + MelritiaApplication.getInstance().getUid(), true);
    }

    /**
     * Reads the int that putAllPrefs stores under LoginType. It returns false for 1, 2 or 10 and
     * true for any other value, including the 0 returned when nothing is stored.
     */
    public boolean isLoginTypeValid() {
        int loginType = getSharedPreferences().getInt("LoginType", 0);
        return loginType != 1 &&
                loginType != 2 &&
                loginType != 10;
    }

    /**
     * Each explain setter can only store true, and no method in this class clears these flags. The
     * matching getter reads false until the setter runs for that uid.
     */
    public void setExplainCatchFishLowerShown(String uid) {
        edit().putBoolean("auto_show_explain_catch_fish_lower" + uid, true).apply();
    }

    public boolean isExplainCatchFishLowerShown(String uid) {
        return getSharedPreferences().getBoolean("auto_show_explain_catch_fish_lower" + uid, false);
    }

    public void setExplainExpressShown(String uid) {
        edit().putBoolean("auto_show_explain_express" + uid, true).apply();
    }

    public boolean isExplainExpressShown(String uid) {
        return getSharedPreferences().getBoolean("auto_show_explain_express" + uid, false);
    }

    public void setExplainHitEggShown(String uid) {
        edit().putBoolean("auto_show_explain_hit_egg" + uid, true).apply();
    }

    public boolean isExplainHitEggShown(String uid) {
        return getSharedPreferences().getBoolean("auto_show_explain_hit_egg" + uid, false);
    }

    public void setExplainOpenExpressShown(String uid) {
        edit().putBoolean("auto_show_explain_open_express" + uid, true).apply();
    }

    public boolean isExplainOpenExpressShown(String uid) {
        return getSharedPreferences().getBoolean("auto_show_explain_open_express" + uid, false);
    }

    public void setExplainLuckyMonkeyPanelShown(String uid) {
        edit().putBoolean("auto_show_explain_lucky_monkey_panel" + uid, true).apply();
    }

    public boolean isExplainLuckyMonkeyPanelShown(String uid) {
        return getSharedPreferences().getBoolean("auto_show_explain_lucky_monkey_panel" + uid, false);
    }

    /**
     * Stored as a long; a read of 0 means no time was saved for that uid.
     */
    public void setCheckInTime(String uid, long time) {
        edit().putLong("checkInTime" + uid, time).apply();
    }

    public long getCheckInTime(String uid) {
        return getSharedPreferences().getLong("checkInTime" + uid, 0);
    }

    /**
     * Stored as a string; getAppInstallTime returns an empty string until this has been called.
     */
    public void setAppInstallTime(String appInstallTime) {
        edit().putString("appInstallTime", appInstallTime).apply();
    }

    public String getAppInstallTime() {
        return getSharedPreferences().getString("appInstallTime", "");
    }

    public void setServiceConfigureQq(String qqConfigStr) {
        edit().putString("service_configure_qq", qqConfigStr).apply();
    }

    /**
     * When nothing has been saved, this returns a built-in JSON text with a result object and an
     * array of three config entries, so a caller always gets parseable text.
     */
    public String getServiceConfigureQq() {
        return getSharedPreferences().getString("service_configure_qq",
                "{\"result\":{\"a\":0,\"b\":\"SUCCESS\"},\"qqConfigs\":[{\"id\":1,\"title\":\"\u54a8\u8be2\u5ba2\u670dQQ\",\"qq\":\"10000001\",\"type\":0,\"showType\":4},{\"id\":2,\"title\":\"\u4e3b\u64ad\u5bb6\u65cf\u5165\u9a7b\u54a8\u8be2QQ1\",\"qq\":\"10000002\",\"type\":1,\"showType\":1},{\"id\":3,\"title\":\"\u4e3b\u64ad\u5bb6\u65cf\u5165\u9a7b\u54a8\u8be2QQ2\",\"qq\":\"10000003\",\"type\":1,\"showType\":1}]}");
    }

    /**
     * The key decides the type: isLogin and ifUserLogin are stored as booleans, LoginType as an
     * int, and every other key as a string, including Sessionid. A wrongly typed value, or a null
     * boolean or int, throws during the cast or unboxing; the error is logged and the earlier
     * entries are still applied. Example: {LoginType=2, isLogin=true} makes isLoginTypeValid false
     * and isLoggedIn true.
     */
    public void putAllPrefs(HashMap<String, Object> maps) {
        SharedPreferences.Editor editor = edit();
        try {
            for (Map.Entry<String, Object> entry : maps.entrySet()) {
                String key = entry.getKey();
                Object obj = entry.getValue();
                if ("isLogin".equals(key) || "ifUserLogin".equals(key)) {
                    editor.putBoolean(key, (Boolean) obj);
                } else if ("LoginType".equals(key)) {
                    editor.putInt(key, (Integer) obj);
                } else {
                    editor.putString(key, (String) obj);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            NSLogUtils.INSTANCE.e(ex.getMessage());
        }
        editor.apply();
    }

    /**
     * This class has no single setter for Sessionid; the value is written through putAllPrefs.
     */
    public String getSessionId() {
        return getSharedPreferences().getString("Sessionid", "");
    }

    public void setToken(String token) {
        edit().putString("token", token).apply();
    }

    public String getToken() {
        return getSharedPreferences().getString("token", "");
    }

    /**
     * The id and uid are joined without a separator; id "1" and uid "23" give key
     * "accost_guide123". The getter returns 0 until a time is saved.
     */
    public void setAccostGuideTime(String id, String uid, long time) {
        edit().putLong("accost_guide" + id + uid, time).apply();
    }

    public long getAccostGuideTime(String id, String uid) {
        return getSharedPreferences().getLong("accost_guide" + id + uid, 0);
    }

    /**
     * This flag is stored separately from isLogin, and putAllPrefs can set both in one batch.
     */
    public void setIfUserLogin(boolean ifUserLogin) {
        edit().putBoolean("ifUserLogin", ifUserLogin).apply();
    }

    public boolean isIfUserLogin() {
        return getSharedPreferences().getBoolean("ifUserLogin", false);
    }

    public int getLoginType() {
        return getSharedPreferences().getInt("LoginType", 0);
    }

}
