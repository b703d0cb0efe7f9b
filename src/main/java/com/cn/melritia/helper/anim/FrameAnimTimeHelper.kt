/*
 * Maps a gift, or an animation type number, to how long its animation runs. A gift is looked up in
 * three sources in order: the asset helper's special-effect timing, then a fixed table keyed by
 * gift id string, then per-gift totals in the application's zipInfoMap. If none of these applies,
 * it falls back to 5000.
 */
package com.cn.melritia.helper.anim

import com.cn.melritia.MelritiaApplication
import com.cn.melritia.entity.Gift
import com.cn.melritia.helper.anim.util.AssetLocalAnimUtil

object FrameAnimTimeHelper {
    /**
     * @param gift 礼物信息
     * @return 动画时长
     */
    fun getAnimationDuration(gift: Gift): Int {
        val giftId = gift.giftId
        var duration = 4000

        // This check comes before the table, so a special-effect id gets the asset timing even if
        // it is also listed below.
        if (AssetLocalAnimUtil.isSpecialEffect(giftId)) {
            duration = AssetLocalAnimUtil.getFrameDuration(giftId)
        } else if ("23" == giftId) {
            duration = 4400
        } else if ("158" == giftId) {
            duration = 7000
        } else if ("163" == giftId) {
            duration = 8400
        } else if ("187" == giftId) {
            duration = 6000
        } else if ("208" == giftId) {
            duration = 10000
        } else if ("213" == giftId) {
            duration = 10500
        } else if ("221" == giftId) {
            duration = 12500
        } else if ("222" == giftId) {
            duration = 8400
        } else if ("223" == giftId) {
            duration = 10500
        } else if ("224" == giftId) {
            duration = 8400
        } else if ("228" == giftId) {
            duration = 10000
        } else if ("239" == giftId) {
            duration = 8400
        } else if ("192" == giftId) {
            duration = 6930
        } else if ("195" == giftId) {
            duration = 5400
        } else if ("9" == giftId) {
            duration = 6000
        } else if ("245" == giftId) {
            duration = 10000
        } else if ("246" == giftId) {
            duration = 9800
        } else if ("254" == giftId) {
            duration = 3000
        } else if ("255" == giftId) {
            duration = 4000
        } else if ("256" == giftId) {
            duration = 5000
        } else if ("257" == giftId) {
            duration = 7000
        } else if ("258" == giftId) {
            duration = 7000
        } else if ("259" == giftId) {
            duration = 10850
        } else if ("260" == giftId) {
            duration = 11200
        } else if ("261" == giftId) {
            duration = 6650
        } else if ("271" == giftId) {
            duration = 6000
        } else if ("272" == giftId) {
            duration = 10500
        } else if ("198" == giftId || "197" == giftId || "196" == giftId) {
            duration = 5150
        } else if ("274" == giftId) {
            duration = 10500
        } else if ("285" == giftId) {
            duration = 5520
        } else if ("283" == giftId) {
            duration = 9036
        } else if ("278" == giftId) {
            duration = 10002
        } else if ("291" == giftId) {
            duration = 8500
        } else if ("296" == giftId) {
            duration = 10200
        } else if ("297" == giftId) {
            duration = 17360
        } else if ("298" == giftId) {
            duration = 7500
        } else if ("300" == giftId) {
            duration = 7000
        } else if ("301" == giftId) {
            duration = 5250
        } else if ("302" == giftId) {
            duration = 4000
        } else if ("303" == giftId) {
            duration = 10640
        } else if ("304" == giftId) {
            duration = 7000
        } else {
            // Unlisted ids start at 5000. This is replaced by the entry's totalDuration when
            // zipInfoMap holds a non-null entry for the id. For example, an unlisted id with a
            // stored total of 6200 returns 6200, and one absent from the map returns 5000.
            duration = 5000
            if (MelritiaApplication.getInstance().zipInfoMap.containsKey(giftId)) {
                val info = MelritiaApplication.getInstance().zipInfoMap[giftId]
                if (info != null) {
                    duration = info.totalDuration
                }
            }
        }
        return duration
    }

    /**
     * 按动画类型返回动画时长
     * @param type 动画类型
     * @return 动画时长
     */
    fun getDurationByType(type: Int): Int {
        // Types 2 and 3 give 3600, 7 gives 4000 and 8 gives 4004. Every other value, including 0
        // and negatives, keeps 5000.
        var duration = 5000
        when (type) {
            2 -> duration = 3600
            3 -> duration = 3600
            7 -> duration = 4000
            8 -> duration = 4004
        }

        return duration
    }
}
