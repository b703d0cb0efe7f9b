/*
 * Builds the folders under the app's files directory that hold SVGA animations for gifts,
 * activities or cars, and checks whether a gift or car folder already contains SVGA files.
 */
package com.cn.melritia.util

import com.cn.melritia.MelritiaApplication

object SVGAEffectsUtils {

    //赏赐礼物
    val SVGA_TYPE_GIFT = 0

    //活动
    val actType = 1

    //座驾
    val SVGA_TYPE_CAR = 2

    fun hasGiftSvga(giftId: String): Boolean {
        val list = FileUtils.listSvgaFiles(getSvgaPath(SVGA_TYPE_GIFT, giftId))
        return list.isNotEmpty()
    }

    fun hasCarSvga(carId: Int): Boolean {
        val list = FileUtils.listSvgaFiles(getSvgaPath(SVGA_TYPE_CAR, carId))
        return list.isNotEmpty()
    }

    /**
     * Any type other than 0 or 1 falls to the car folder; type 2 with id 5 gives
     * filesDir/car_svga_5/.
     */
    fun getSvgaPath(type: Int, id: Any): String {
        return when (type) {
            SVGA_TYPE_GIFT -> "${MelritiaApplication.getInstance().filesDir}/gift_svga_$id/"
            actType -> "${MelritiaApplication.getInstance().filesDir}/act_svga_$id/"
            else -> "${MelritiaApplication.getInstance().filesDir}/car_svga_$id/"
        }
    }
}
