/*
 * Resets signed-in state on logout in two independent steps. clearLoginInfo writes false login
 * flags, a zero login type and an empty token to shared preferences, then calls ZGBaseHelper with
 * the uid plus "_pre". clearUserInfo blanks the persisted profile fields in LocalUserInfo, resets
 * the matching fields on MelritiaApplication, empties its string cache and pushes true to
 * HomeRedPointLiveData.
 */
package com.cn.melritia.util;

import android.content.Context;

import com.cn.melritia.MelritiaApplication;
import com.cn.melritia.entity.Anchorinfo;
import com.cn.melritia.helper.HomeRedPointLiveData;
import com.cn.melritia.zego.ZGBaseHelper;

import java.util.HashMap;

public class LoginUtils {
    public static void clearLoginInfo(Context context) {
        HashMap<String,Object> map = new HashMap<>();
        map.put("ifUserLogin",false);
        map.put("isLogin",false);
        map.put("LoginType",0);
        map.put("token","");
        SharedPreferencesUtils.getInstance(context).putAllPrefs(map);
        // The uid is read here, so calling this before clearUserInfo passes the real id; after
        // clearUserInfo has run setUid(""), the name would be just "_pre" if getUid returns that
        // field.
        ZGBaseHelper.INSTANCE.setUserInfo(MelritiaApplication.getInstance().getUid()+"_pre",MelritiaApplication.getInstance().getNickname());
    }

    public static void clearUserInfo(Context context){
        HashMap <String, Object> map = new HashMap <>();
        map.put("uid","");
        map.put("icon","");
        map.put("newGold", 0L);
        map.put("level", 0);
        map.put("anchorLevel", 0);
        map.put("userCoquettishStatus",0);
        map.put("userCoquettishTeamID","");
        map.put("isNewUser_OnlyForUser",false);
        map.put("isNewUser",false);
        map.put("nickname","");
        map.put("roomId","");
        map.put("registerDays",0);
        map.put("isRecharge",false);
        map.put("totalRechargeMoney",0L);
        map.put("isBindingPhone",false);
        LocalUserInfo.getInstance(context).putAll(map);
        MelritiaApplication.getInstance().setUid("");
        MelritiaApplication.getInstance().setToken("");
        MelritiaApplication.getInstance().setAnchorInfo(new Anchorinfo());
        MelritiaApplication.getInstance().stringCache.clear();
        HomeRedPointLiveData.Companion.getInstance().setValue(true);
    }
}
