/*
 * Caches effect configuration from a list of `ZipInfo` records and answers whether an effect id
 * can be shown. `cacheEffectConfig` must run first. It fills three application-level maps, and
 * `isEffectAvailable` reads one of them. Three fixed ids count as special and bypass the lookup.
 */
package com.cn.melritia.util;

import com.cn.selvenor.util.NSLogUtils;
import com.cn.melritia.MelritiaApplication;
import com.cn.melritia.entity.ZipInfo;

import java.util.HashMap;
import java.util.List;

public class AnimEffectsUtils {
    public static boolean isResTypeOne(ZipInfo pZipInfo) {
        return pZipInfo != null && pZipInfo.getResType() == 1;
    }

    /**
     * Special ids return true without a lookup. Any other id is available only if `zipInfoMapC`
     * holds an entry with res type 1. A missing entry yields null, which `isResTypeOne` turns into
     * false.
     */
    public static boolean isEffectAvailable(String pQuoteId) {
        if (isSpecialEffectId(pQuoteId)) {
            return true;
        }
        return isResTypeOne(MelritiaApplication.getInstance().zipInfoMapC.get(pQuoteId));
    }

    public static boolean isSpecialEffectId(String pEffectId) {
        return "481".equals(pEffectId) || "562".equals(pEffectId) || "573".equals(pEffectId);
    }

    /**
     * Always the exact negation of `isSpecialEffectId`, including for null, which counts as
     * ordinary.
     */
    public static boolean isOrdinaryEffectId(String pEffectId) {
        return !"481".equals(pEffectId) && !"562".equals(pEffectId) && !"573".equals(pEffectId);
    }

    /**
     * Buckets entries by effect type 1, 2 or 3 into fresh maps keyed by the quote id as text
     * (quote id 42 gives key "42"). Other types are dropped. With duplicate ids the later entry
     * wins. A null list throws in the loop.
     */
    public static void cacheEffectConfig(List<ZipInfo> pZipList) {
        HashMap<String, ZipInfo> mapC = new HashMap<>();
        HashMap<String, ZipInfo> mapD = new HashMap<>();
        HashMap<String, ZipInfo> mapF = new HashMap<>();
        for (ZipInfo info : pZipList) {
            switch (info.getEffectType()) {
                case 1:
                    // Type-1 entries for which `Utils.isSpecialCode` returns true are left out of
                    // `mapC`.
                    if (!Utils.isSpecialCode(String.valueOf(info.getQuoteId()))) {
                        mapC.put(String.valueOf(info.getQuoteId()), info);
                    }
                    break;
                case 2:
                    mapD.put(String.valueOf(info.getQuoteId()), info);
                    break;
                case 3:
                    mapF.put(String.valueOf(info.getQuoteId()), info);
                    break;
            }
        }
        // The maps are swapped in only after they are fully built, so readers see either the old
        // or the new maps, never a half-filled one.
        MelritiaApplication.getInstance().zipInfoMapC = mapC;
        MelritiaApplication.getInstance().zipInfoMapD = mapD;
        MelritiaApplication.getInstance().zipInfoMapF = mapF;
        NSLogUtils.INSTANCE.iTag("NSLogEffects", "缓存特效配置数据");
    }
}
