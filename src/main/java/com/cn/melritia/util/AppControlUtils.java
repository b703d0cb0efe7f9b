/*
 * Decides whether a game feature passes for the current user. It combines a per-game control
 * level, the user's level, an easy-mode flag and the user's total recharge, all read from locally
 * stored user info and preferences. isGameMessageBlocked and isGameEntryControlled follow the same
 * decision shape. Entry additionally forces easy mode off for types 45 and 53, and the message
 * check requires a non-room game or in-room handling before easy mode applies. Control levels and
 * explain ids are read through an in-memory cache placed in front of shared preferences, with -1
 * marking a value that is not yet cached.
 */
package com.cn.melritia.util;

import com.cn.selvenor.util.NSLogUtils;
import com.cn.melritia.MelritiaApplication;
import com.cn.melritia.util.cache.CacheMemoryUtils;

/**
 * 游戏控制等级相关工具类
 */

public class AppControlUtils {




    /**是否屏蔽游戏消息*/
    public static boolean isGameMessageBlocked(int appControlType,
                                               boolean isRoomGame,
                                               boolean canHandleInRoom, boolean isPublish) {

        // The publishing side returns true at once, before any level, easy-mode or recharge
        // lookup.
        if (isPublish){
            NSLogUtils.INSTANCE.dTag("NSLogGameAct","推流端--跳过游戏消息判断");
            return true;
        }

        boolean rsp = false;
        // The preference key is the prefix plus the type, for example type 6 reads
        // "appControlLevel6".
        int appControlLevel = getControlLevel("appControlLevel" + appControlType);
        int level = LocalUserInfo.getInstance(MelritiaApplication.getInstance()).getIntValue("level");
        boolean appControlEasyMode = isEasyModeEnabled(appControlType);
        NSLogUtils.INSTANCE.dTag(
                "NSLogGameAct","游戏消息控制--游戏类型",appControlType,
                "控制等级",appControlLevel,
                "用户等级",level,
                "是否开启简易模式",appControlEasyMode);
        // With a control level of 0, easy mode returns true only when the game is not a room game
        // or the room can handle it. Otherwise it falls through to the uid and recharge checks
        // below.
        if (appControlLevel == 0) {
            if (appControlEasyMode){
                if (!isRoomGame || canHandleInRoom){
                    rsp = true;
                    return rsp;
                }
            }


            String mUid = MelritiaApplication.getInstance().getUid();
            // A level-0 user whose uid contains this marker always gets false. Every other user is
            // judged by recharge.
            if (level == 0
                    && mUid.contains("pesudo")){
                rsp = false;
            }else {
                //判断是否有充值
                rsp = hasEnoughRecharge(appControlType);
            }
        }else {
            // The user level must be strictly greater than the control level. For example, with
            // control 5 a user at level 5 gets false, while a user at level 6 goes on to the
            // easy-mode and recharge checks.
            if (level > appControlLevel){

                if (appControlEasyMode){
                    if (!isRoomGame || canHandleInRoom){
                        rsp = true;
                        return rsp;
                    }
                }

                //判断是否有充值
                rsp = hasEnoughRecharge(appControlType);
            }
        }
        return rsp;
    }

    /**
     * 根据appControlType，返回游戏的控制等级
     */
    private static int getControlLevel(String appControlType) {
        int level = CacheMemoryUtils.getInstance().get(appControlType, Integer.valueOf(-1)).intValue();
        // On a cache miss, the value is read from preferences and cached. A stored value of -1 is
        // never treated as cached, so it is read again on every call.
        if (level == -1){
            level = SharePreferenceConfigUtils.getInstance(MelritiaApplication.getInstance()).getInt2(appControlType);
            CacheMemoryUtils.getInstance().put(appControlType,Integer.valueOf(level));
        }

        return level;
    }


    /**游戏入口的控制*/
    public static boolean isGameEntryControlled(int appControlType) {
        boolean rsp = false;
        int appControlLevel = getControlLevel("appControlLevel" + appControlType);
        int level = LocalUserInfo.getInstance(MelritiaApplication.getInstance()).getIntValue("level");
        boolean appControlEasyMode = isEasyModeEnabled(appControlType);

        // Types 45 and 53 ignore easy mode at the entry, so they always go through the recharge
        // check.
        if (appControlType == 45){
            appControlEasyMode = false;
        }
        if (appControlType == 53){
            appControlEasyMode = false;
        }
        NSLogUtils.INSTANCE.dTag(
                "NSLogGameAct","游戏入口控制--游戏类型",appControlType,
                "控制等级",appControlLevel,
                "用户等级",level,
                "是否开启简易模式",appControlEasyMode);
        if (appControlLevel == 0) {
            if (appControlEasyMode){
                rsp = true;
                return rsp;
            }


            String mUid = MelritiaApplication.getInstance().getUid();
            if (level == 0
                    && mUid.contains("pesudo")){
                rsp = false;
            }else {
                //判断是否有充值
                rsp = hasEnoughRecharge(appControlType);
            }
        }else {
            if (level > appControlLevel){

                if (appControlEasyMode){
                    rsp = true;
                    return rsp;
                }

                //判断是否有充值
                rsp = hasEnoughRecharge(appControlType);
            }
        }
        return rsp;
    }

    /**是否有充值*/
    private static boolean hasEnoughRecharge(int appControlType) {
        long totalRechargeMoney = 0;
        // Types not listed keep a threshold of 0, so any non-negative total passes. For example,
        // type 6 with a total of 800 fails, because 800 < 1000.
        switch (appControlType) {
            case 3:
                totalRechargeMoney = 500;
                break;
            case 6:
                totalRechargeMoney = 1000;
                break;
            case 31:
            case 45:
                totalRechargeMoney = 2000;
                break;
            case 53:
                totalRechargeMoney = 5000;
                break;
        }
        long totalRechargeMoney1 = LocalUserInfo.getInstance(MelritiaApplication.getInstance()).getLongValue("totalRechargeMoney");

        return totalRechargeMoney1 >= totalRechargeMoney;
    }

    public static boolean isLegacyControlOff() {
        return false;
    }
    /**渠道不含vivo时返回true*/
    public static boolean isNotVivoDevice() {
        String channel = Utils.getChannel(MelritiaApplication.getInstance());
        // This is a case-sensitive substring test on the channel string.
        return !channel.contains("vivo");
    }

    public static boolean isLegacyControlDisabled() {
        return false;
    }

    /**是否显示金币道具（41）*/
    public static boolean isCoinPropHiddenType41() {
        // The key defaults to true, so when it is absent this method returns false. The type 54
        // variant below defaults to false and so returns true when its key is absent.
        boolean appControlDisplayClose = SharePreferenceConfigUtils.getInstance(MelritiaApplication.getInstance()).readBoolean("appControlDisplayClose41", true);

        NSLogUtils.INSTANCE.iTag("NSLogGameAct", "是否关闭金币道具--", appControlDisplayClose, "默认关闭？", true);
        return !appControlDisplayClose;
    }
    /**是否显示金币道具（46）*/
    public static boolean isCoinPropHiddenType46() {
        boolean appControlDisplayClose = SharePreferenceConfigUtils.getInstance(MelritiaApplication.getInstance()).readBoolean("appControlDisplayClose46", true);
        NSLogUtils.INSTANCE.iTag("NSLogGameAct", "是否关闭金币道具--", appControlDisplayClose, "默认关闭？", true);
        return !appControlDisplayClose;
    }

    /**是否显示金币道具（54）*/
    public static boolean isCoinPropHiddenType54(){
        boolean appControlDisplayClose = SharePreferenceConfigUtils.getInstance(MelritiaApplication.getInstance()).readBoolean("appControlDisplayClose54", false);
        NSLogUtils.INSTANCE.iTag("NSLogGameAct", "是否关闭金币道具--", appControlDisplayClose, "默认关闭？", false);
        return !appControlDisplayClose;
    }

    /**是否开启简易模式*/
    private static boolean isEasyModeEnabled(int appControlType) {
        String appControlEasyKey = "appControlEasyMode" + appControlType;
        // Type 31 never uses easy mode. For other types, a missing key counts as enabled.
        if (appControlType == 31){
            return false;
        }
        return SharePreferenceConfigUtils.getInstance(MelritiaApplication.getInstance()).getBoolean2(appControlEasyKey, true);
    }

    /**
     * 根据控制时的key值来读取对应的结果
     * @param key
     * @return
     */
    public static int getControlExplainId(String key) {
        // Uses the same cache-then-preferences pattern as getControlLevel, but with the caller's
        // key as is.
        int rsp = CacheMemoryUtils.getInstance().get(key, Integer.valueOf(-1)).intValue();
        if (rsp == -1){
            rsp = SharePreferenceConfigUtils.getInstance(MelritiaApplication.getInstance()).getInt2(key);
            CacheMemoryUtils.getInstance().put(key,Integer.valueOf(rsp));
        }
        NSLogUtils.INSTANCE.i("key：" + key, "getControlGameExplainId:" + rsp);
        return rsp;
    }
}
