/*
 * Room chat helpers: a weighted random pick, and a check whether a multi-count gift is in the gift
 * table.
 */
package com.cn.melritia.util;

import com.cn.melritia.db.GiftInfoDao;

import java.util.List;

/**
 * String and pick helpers of the room chat (fragment.ChatFragment).
 */
public class StringUtils {

    /** Picks an index at random, each index as likely as its weight (the weights add up to 1). */
    public static int randomIndex(List<Double> weights) {
        double r = Math.random();
        double sum = 0;
        for (int i = 0; i < weights.size(); i++) {
            // Running sums are compared with one draw in [0, 1): weights [0.2, 0.5, 0.3] and a
            // draw of 0.6 stop at 0.7, index 1. If rounding leaves the draw past the total, the
            // last index is returned; an empty list gives -1.
            sum += weights.get(i);
            if (r < sum) {
                return i;
            }
        }
        return weights.size() - 1;
    }

    /** A combo: a gift of the gift table sent several at once (each one plays its effect). */
    public static boolean isComboGift(String giftId, int count) {
        return count > 1 && GiftInfoDao.getInstance().loadGiftMap().containsKey(giftId);
    }
}
