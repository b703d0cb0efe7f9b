/*
 * Carries live-screen options between Android components as a Parcelable: three boolean flags, a
 * kind id and two next-page/max-page pairs for the column and recommend lists. writeToParcel and
 * the Parcel constructor must handle the same eight values in the same order: three bytes, then
 * five ints. The CREATOR companion is what Android calls to rebuild an instance from a Parcel.
 */
package com.cn.melritia.entity

import android.os.Parcel
import android.os.Parcelable

/**
 * 携带的数据
 * */
class LiveExtraData() : Parcelable {
    var isPlayback = true
    var kindId: Int = -1
    /**
     * 是否显示新人礼物
     */
    var isShowNewPeopleGift = false//是否显示新人礼物
    var isAutoCheckIn = false

    //分类(栏目)页码
    var columnNextPage = 0
    //分类(栏目)最大页
    var columnMaxPage = 0
    //推荐页码
    var recommendNextPage = 0
    //推荐最大页
    var recommendMaxPage = 0
    /**
     * Reads must mirror writeToParcel exactly: each boolean comes back as a byte where any
     * non-zero value means true, then the five ints in the written order; moving one read or write
     * shifts every later field.
     */
    constructor(parcel: Parcel) : this() {
        isShowNewPeopleGift = parcel.readByte() != 0.toByte()
        isPlayback = parcel.readByte() != 0.toByte()
        isAutoCheckIn = parcel.readByte() != 0.toByte()
        kindId = parcel.readInt()
        columnNextPage = parcel.readInt()
        columnMaxPage = parcel.readInt()
        recommendNextPage = parcel.readInt()
        recommendMaxPage = parcel.readInt()
    }
    /**
     * Leaves kindId at -1 and the four page counters at 0.
     */
    constructor(
        isShowNewPeopleGift: Boolean,
        isPlayback: Boolean,
        isAutoCheckIn: Boolean,
    ) : this() {
        this.isShowNewPeopleGift = isShowNewPeopleGift
        this.isPlayback = isPlayback
        this.isAutoCheckIn = isAutoCheckIn
    }
    constructor(
        isShowNewPeopleGift: Boolean,
        isPlayback: Boolean,
        isAutoCheckIn: Boolean,
        kindId :Int ,
        columnNextPage :Int,
        columnMaxPage :Int,
        recommendNextPage :Int,
        recommendMaxPage :Int,
        ) : this() {
        this.isShowNewPeopleGift = isShowNewPeopleGift
        this.isPlayback = isPlayback
        this.isAutoCheckIn = isAutoCheckIn
        this.kindId = kindId
        this.columnNextPage = columnNextPage
        this.columnMaxPage = columnMaxPage
        this.recommendNextPage = recommendNextPage
        this.recommendMaxPage = recommendMaxPage
    }



    /**
     * writeToParcel never writes dataList, so an instance rebuilt from a Parcel always has it
     * null.
     */
    var dataList: List<Anchorinfo>? = null


    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeByte(if (isShowNewPeopleGift) 1 else 0)
        parcel.writeByte(if (isPlayback) 1 else 0)
        parcel.writeByte(if (isAutoCheckIn) 1 else 0)
        parcel.writeInt(kindId)
        parcel.writeInt(columnNextPage)
        parcel.writeInt(columnMaxPage)
        parcel.writeInt(recommendNextPage)
        parcel.writeInt(recommendMaxPage)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Named CREATOR so Android's Parcelable lookup finds it; newArray returns an array whose slots
     * are all null.
     */
    companion object CREATOR : Parcelable.Creator<LiveExtraData> {
        override fun createFromParcel(parcel: Parcel): LiveExtraData {
            return LiveExtraData(parcel)
        }

        override fun newArray(size: Int): Array<LiveExtraData?> {
            return arrayOfNulls(size)
        }
    }
}
