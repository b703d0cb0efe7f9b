/*
 * Reports registration and completed payments to Umeng analytics, but only for builds whose
 * channel passes isTrackingChannel.
 */
package com.cn.melritia.helper;

import com.cn.melritia.MelritiaApplication;
import com.cn.melritia.util.Utils;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * 友盟 注册与充值埋点
 */

public class UMBuryingPointHelper {


    /**
     * 是否统计渠道
     */
    private static boolean isTrackingChannel() {
        String tChannel = Utils.getChannel(MelritiaApplication.getInstance());
        // Matches three exact channel names or any name containing "toutiao": "toutiao_2" passes,
        // while "bdxxl2" does not.
        return tChannel.equals("bdxxl") || tChannel.equals("bdxxl3") || tChannel.equals("bdxxl4") || tChannel.contains("toutiao");
    }

    //注册埋点
    public static void trackRegister() {
        if (isTrackingChannel()) {
            Map<String, String> map = new HashMap<>();
            map.put("userid", MelritiaApplication.getInstance().getUid());
            MobclickAgent.onEvent(MelritiaApplication.getInstance(), "__register", map);
        }
    }

    //充值埋点
    public static void trackPaymentFinished(String trxID, float totalAmount) {
        if (isTrackingChannel()) {
            Map<String, String> map = new HashMap<>();
            map.put("userid", MelritiaApplication.getInstance().getUid());
            map.put("orderid", trxID);
            map.put("item", "金币");
            // The float amount is sent as text, so 6.0f becomes "6.0".
            map.put("amount", String.valueOf(totalAmount));
            MobclickAgent.onEvent(MelritiaApplication.getInstance(), "__finish_payment", map);
        }
    }

}
