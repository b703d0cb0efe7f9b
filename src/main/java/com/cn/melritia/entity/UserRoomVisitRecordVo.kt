/*
 * Holds one visit record with the visitor's profile and room fields, and formats height and weight
 * into a single display string.
 */
package com.cn.melritia.entity

data class UserRoomVisitRecordVo(
    val id: Int?,
    val addTime: Long?,
    val userId: String?,
    val roomId: String?,
    val nickName: String?,
    val sexInt: Int?,
    val age: Int,
    val cs: String?,
    val height: Int,
    val weight: Int,
    val icon: String?,
    val remark: String?,
    val userLevel: String?,
    val anchorLevel: String?,
    val anchorType: Int,
    val liveStatus: Int
) {
    /**
     * A zero value counts as missing: 170 and 60 give "170cm/60kg", 170 and 0 give "170cm", 0 and
     * 60 give "60kg", and two zeros give null.
     */
    val heightAndWeight: String?
        get() {
            if (height == 0 && weight == 0) {
                return null
            }
            if (height != 0 && weight != 0) {
                return "${height}cm/${weight}kg"
            } else if (height != 0) {
                return "${height}cm"
            } else {
                return "${weight}kg"
            }
        }

}
