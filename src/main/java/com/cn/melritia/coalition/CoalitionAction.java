/*
 * Fetches a query ID through the shuzilm library, but only for certain pairs of package name and
 * channel. isChannelAllowed makes that choice. When a pair is allowed, the library is initialised
 * with the key first and the query runs after it. The ID comes back asynchronously to a listener,
 * which only logs it.
 */
package com.cn.melritia.coalition;

import android.content.Context;

import cn.shuzilm.core.Listener;
import cn.shuzilm.core.Main;

import com.cn.selvenor.util.YLogUtil;
import com.cn.melritia.util.Utils;
import com.cn.melritia.util.VersionUtil;

/**
 * 联盟
 */
public class CoalitionAction {
    /**
     * 获取数盟ID
     * @param context
     */
    public static void initQueryId(Context context) {
        String packageName = VersionUtil.getPackageName(context);
        String market = Utils.getChannel(context);
        if (isChannelAllowed(packageName, market)) {
            String key = "YOUR_SHUZILM_APP_KEY";
            // init runs before getQueryID, in that order, on every allowed call.
            Main.init(context, key);
            Main.getQueryID(context, market, "", 1,  new Listener() {
                @Override
                public void handler(String data) {
                    YLogUtil.logE("数盟ID：", data);
                }
            });
        }
    }

    /**
     * com.jj.shows is allowed on any of the nine channels listed below. com.mt.yyzb is allowed
     * only on yyb or oppo, and com.jj.mitao2 only on oppo. Every other package gets false. For
     * example, com.jj.mitao2 on "yyb" falls through to false.
     */
    private static boolean isChannelAllowed(String appName, String market) {
        boolean result = false;
        if ("com.jj.shows".equals(appName)) {
            // A channel that matches none of the nine names takes the false branch. Matching is
            // exact and case-sensitive, so "xm" is refused.
            if (!market.equals("TestMT") && !market.equals("yyb") && !market.equals("vivo") && !market.equals("oppo") && !market.equals("huawei") && !market.equals("miban") && !market.equals("mobile") && !market.equals("baidu") && !market
                    .equals("XM")) {
                result = false;
            } else {
                result = true;
            }
        } else if ("com.mt.yyzb".equals(appName)) {
            if (market.equals("yyb") || market.equals("oppo")) {
                result = true;
            }
        } else if("com.jj.mitao2".equals(appName)){
            if(market.equals("oppo")){
                result = true;
            }
        }
        return result;
    }
}
