/*
 * Records a named Umeng analytics event with no extra attributes.
 */
package com.cn.melritia.helper;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

public class UMEventHelper {

    public static void trackEvent(Context context, String event) {
        MobclickAgent.onEvent(context, event);
    }

}
