/*
 * Binds each watch-history record to a row: a rounded avatar with a 5dp radius, the nickname, an
 * animated live icon, sex and age, optional area and height-weight tags, the visit date, and a
 * background shown only while the room is live.
 */
package com.cn.melritia.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cn.melritia.R
import com.cn.melritia.entity.UserRoomVisitRecordVo
import com.cn.melritia.util.YDatetime
import com.cn.melritia.util.setImageRadiusUrl
import com.cn.melritia.widget.GifView
import com.cn.bravatix.util.YUnitUtil

/**
 * 观看历史列表适配器
 */
class WatchHistoryAdapter : BaseQuickAdapter<UserRoomVisitRecordVo, BaseViewHolder>(R.layout.item_watch_history) {

    override fun convert(helper: BaseViewHolder, recordVo: UserRoomVisitRecordVo) {
        //图片加载
        val headImage = helper.getView<ImageView>(R.id.head_image)
        headImage.setImageRadiusUrl(recordVo.icon, YUnitUtil.dipToPx(mContext, 5f))
        //昵称
        helper.setText(com.jj.shows.R.id.nick_name, recordVo.nickName)
        //是否在直播
        helper.getView<GifView>(R.id.is_living).setMovieResource(R.raw.icon_watch_history_isliveing)
        //性别，年龄，地区
        val sexTv = helper.getView<TextView>(com.jj.shows.R.id.item_dynamic_sex)
        // sexInt 2 selects the tag and any other value leaves it unselected; an age of zero or
        // below shows blank text.
        sexTv.isSelected = recordVo.sexInt == 2
        sexTv.text = if (recordVo.age <= 0) "" else recordVo.age.toString()

        val areaTv = helper.getView<TextView>(com.jj.shows.R.id.item_dynamic_address)
        // The area and height-weight tags each collapse with GONE when their text is null or
        // empty, so rows with missing data show fewer tags.
        areaTv.visibility = if (recordVo.cs.isNullOrEmpty()) View.GONE else View.VISIBLE
        areaTv.text = if (recordVo.cs.isNullOrEmpty()) "火星" else recordVo.cs.toString()

        val widgetTv = helper.getView<TextView>(com.jj.shows.R.id.item_dynamic_widget)
        widgetTv.visibility = if (recordVo.heightAndWeight.isNullOrEmpty()) View.GONE else View.VISIBLE
        widgetTv.text = recordVo.heightAndWeight

        //观看时间
        helper.setText(com.jj.shows.R.id.personal_center_dynamic_time, recordVo.addTime?.let { YDatetime.formatDateOnly(it.toLong()) })

        //是否在直播
        helper.setGone(R.id.is_living_bg, recordVo.liveStatus == 1)
    }
}
