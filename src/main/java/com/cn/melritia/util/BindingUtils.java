package com.cn.melritia.util;

import android.content.Context;

import com.cn.selvenor.util.NSLogUtils;
import com.cn.melritia.MelritiaApplication;
import com.cn.melritia.service.TimerUpdateService;

/**
 * Decides whether to skip the phone-binding prompt, records that the prompt was shown, and records
 * a successful binding. The skip check reads the bound flag, the login type and a hint counter
 * stored per uid. incrementBindingHintCount writes that counter, so later checks skip.
 * markPhoneBound sets the bound flag and starts a service request to refresh car info.
 */
public class BindingUtils {
    public static boolean shouldSkipBindingPrompt(boolean isLoginRoute) {
        if (isLoginRoute) {
            NSLogUtils.INSTANCE.iTag("NSLogUser", "检查是否跳过绑定手机--登录来源直接跳过");
            return true;
        }

        boolean isBindingPhone = LocalUserInfo.getInstance(MelritiaApplication.getInstance()).getBooleanValue("isBindingPhone");
        if (isBindingPhone) {
            NSLogUtils.INSTANCE.iTag("NSLogUser", "检查是否跳过绑定手机--已绑定过手机");
            return true;
        }

        int mLoginType = SharedPreferencesUtils.getInstance(MelritiaApplication.getInstance()).getLoginType();
        NSLogUtils.INSTANCE.iTag("NSLogUser", "检查是否跳过绑定手机--未绑定手机--登录类型", mLoginType);
        // Only login types 5 and 3 can reach the prompt. Every other type skips it.
        if (mLoginType != 5
                && mLoginType != 3) {
            return true;
        }

        // isLoginRoute is always false at this point, so the key is the chat prefix plus the uid,
        // for example "chatBindingPhoneHintCount123".
        String s= (isLoginRoute?"loginBindingPhoneHintCount":"chatBindingPhoneHintCount") +
                MelritiaApplication.getInstance().getUid();
        int b = SharePreferenceBaseInfoUtils.getIntValue(MelritiaApplication.getInstance(), s);
        if (b>0) return true;

        NSLogUtils.INSTANCE.iTag("NSLogUser", "检查是否跳过绑定手机--未绑定手机--key", s,"count",b);
        return false;
    }
    public static void incrementBindingHintCount(boolean isLoginRoute) {
        String s= (isLoginRoute?"loginBindingPhoneHintCount":"chatBindingPhoneHintCount") +
                MelritiaApplication.getInstance().getUid();
        // Stores 1 rather than adding to the old value, since any value above 0 is enough to skip
        // the prompt.
        SharePreferenceBaseInfoUtils.putInt(MelritiaApplication.getInstance(),s,1);
    }

    private static void refreshCarInfo(Context ctx) {
        NSLogUtils.INSTANCE.iTag("NSLogUser", "TimerUpdateService==绑定手机成功--更新座驾");
        if (ctx != null) {
            TimerUpdateService.startWithExtra(ctx, "com.cn.get.car.info", "BindingUtils");
        }
    }

    public static void markPhoneBound(Context ctx) {
        // The flag is stored before the refresh, so it stays set even when ctx is null and no
        // refresh is started.
        LocalUserInfo.getInstance(MelritiaApplication.getInstance()).putBoolean("isBindingPhone", true);
        NSLogUtils.INSTANCE.iTag("NSLogUser", "已绑定手机");
        refreshCarInfo(ctx);
    }

}
