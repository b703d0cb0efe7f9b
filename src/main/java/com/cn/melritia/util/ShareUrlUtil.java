/*
 * Builds the share icon URL from the running app's package name and channel. The package name
 * chooses an icon code, and for one package the channel chooses it. An unlisted package, or an
 * unmatched channel for that package, keeps the default code. The chosen code is placed into a
 * fixed image path with a .jpg suffix.
 */
package com.cn.melritia.util;

import android.content.Context;

public class ShareUrlUtil {
    /**
     * 根据包名获取icon
     */
    public static String getIconUrl(Context context) {
        String pkgName = Utils.getPackageName2(context);
        String channel = Utils.getChannel(context);
        // This default code is used when no branch below matches.
        String icon = "MT1";
        // For this package the channel decides: eight channel names map to one code, one other
        // name maps to another, and any other channel keeps the default.
        if ("com.jj.shows".equals(pkgName)) {
            if ("JJ".equals(channel)
                    || "anzhi".equals(channel)
                    || "sogou".equals(channel)
                    || "wandoujia".equals(channel)
                    || "cps".equals(channel)
                    || "yyb".equals(channel)
                    || "lenovo".equals(channel)
                    || "j360".equals(channel)) {
                icon = "MT2";
            } else if ("miban".equals(channel)) {
                icon = "MT4";
            }
        } else if ("com.jj.mitao1".equals(pkgName)) {
            icon = "AM";
        } else if ("com.mt.bxzb".equals(pkgName)) {
            icon = "BX";
        } else if ("com.mt.cdmusic".equals(pkgName)) {
            icon = "CD";
        } else if ("com.mt.daxiuzb".equals(pkgName)) {
            icon = "DX";
        } else if ("com.mt.dyfzb".equals(pkgName)) {
            icon = "DYF1";
        } else if ("com.mt.huoying".equals(pkgName)) {
            icon = "HY";
        } else if ("com.mt.liehuozb".equals(pkgName)) {
            icon = "LH";
        } else if ("com.mt.mtbeauty".equals(pkgName)) {
            icon = "MTMV1";
        } else if ("com.mt.mtxczb".equals(pkgName)) {
            icon = "MTXC1";
        } else if ("com.mt.mxzb".equals(pkgName)) {
            icon = "MX";
        } else if ("com.mt.sazb".equals(pkgName)) {
            icon = "SA";
        } else if ("com.mt.sdzb".equals(pkgName)) {
            icon = "SD";
        } else if ("com.mt.smzb".equals(pkgName)) {
            icon = "SM";
        } else if ("com.ymts.wwzb".equals(pkgName)) {
            icon = "YY1";
        } else if ("com.jj.mitao2".equals(pkgName)) {
            icon = "Yaya1";
        } else if ("com.mt.yyzb".equals(pkgName)) {
            icon = "Yeye4";
        } else if ("com.mt.qqmn".equals(pkgName)) {
            icon = "YF";
        } else if ("com.cn.unn".equals(pkgName)) {
            icon = "YK3";
        } else if ("com.mt.yszb".equals(pkgName)) {
            icon = "YS";
        } else if ("com.mt.Yzb".equals(pkgName)) {
            icon = "YZB";
        }

        // Example: code "AM" gives the fixed path ending in "AM.jpg".
        return "https://cdn.liveapp.example/images/app/icon/" + icon + ".jpg";
    }
}
