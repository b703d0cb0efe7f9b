/*
 * Binds one row of a user's post list: a styled title built from the publish time, the post text,
 * an image grid, the time, read count, like state and count, and comment count. The title is built
 * with SpanUtils on the title view. The day of month is appended with a larger font and the title
 * color, and then the year-month text is appended. The grid gets a ratio that depends on the image
 * count and shape, plus a click handler that opens DialogPhotoView at the tapped index. The like
 * and comment views are registered as child click targets, so the host handles those taps through
 * the adapter's child-click listener.
 */
package com.cn.melritia.adapter

import android.content.Context
import android.graphics.Color
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cn.melritia.R
import com.cn.melritia.dialog.DialogPhotoView
import com.cn.melritia.entity.DynamicInfoVo
import com.cn.melritia.entity.ImagesVo
import com.cn.melritia.util.DateConvertor
import com.cn.melritia.util.SpanUtils
import com.cn.melritia.util.YDatetime
import com.cn.melritia.widget.nine.ImageInfo
import com.cn.melritia.widget.nine.NineGridView
import com.cn.melritia.widget.nine.NineGridViewAdapter

class PersonalCenterUserDynamicAdapter(resId: Int, data: MutableList<DynamicInfoVo>) : BaseQuickAdapter<DynamicInfoVo, BaseViewHolder>(
    resId,
    data
) {

    /**
     * Parsed once per adapter rather than on every bind.
     */
    private val titleColor = Color.parseColor("#323232")

    override fun convert(helper: BaseViewHolder, item: DynamicInfoVo) {
        val spanUtils = SpanUtils.with(helper.getView<TextView>(R.id.personal_center_dynamic_title))
        // The font size and color calls that follow style this day-of-month segment; the
        // year-month segment appended after them is not given that styling.
        spanUtils.append(YDatetime.formatDayOfMonth(item.publishTime))
        spanUtils.setFontSize(30, true)
        spanUtils.setForegroundColor(titleColor)
        spanUtils.append(
            DateConvertor.getYearMonth(
                DateConvertor.convertToChineseDate(
                    YDatetime.formatDateOnly(item.publishTime)
                )
            )
        )
        spanUtils.create()
        helper.setText(com.jj.shows.R.id.personal_center_dynamic_content, item.diaryTextInfo)
        val nineGrid: NineGridView = helper.getView(com.jj.shows.R.id.nine_grid_view)

        val imageSource = item.imagesVo
        // Only a single wide image gets 1.46; one non-wide image, no images, or two or more images
        // all get 0.75.
        val singleImageRatio = if (imageSource.isNullOrEmpty() || imageSource.size != 1) {
            0.75f
        } else {
            if (imageSource.first().isWide) 1.46f else 0.75f
        }
        nineGrid.setSingleImageRatio(singleImageRatio)

        // Each grid entry pairs the small and big URL of the matching ImagesVo, in the same order,
        // so grid indices line up with item.imagesVo.
        val imageInfo = ArrayList<ImageInfo>(imageSource.size)
        imageSource.forEach {
            imageInfo.add(ImageInfo(it.smallImage, it.bigImage))
        }
        // A new grid adapter is set on every bind because the row view is recycled for other
        // items.
        nineGrid.setAdapter(object : NineGridViewAdapter(imageInfo) {
            override fun onImageItemClick(context: Context, nineGridView: NineGridView, index: Int, imageInfo: List<ImageInfo>) {
                // The list is read from the captured item when the tap happens and copied into new
                // ImagesVo objects, and index is the tapped grid position within that list.
                val vo = item.imagesVo
                val images = ArrayList<ImagesVo>(vo.size)
                vo.forEach {
                    images.add(ImagesVo(it.smallImage, it.bigImage))
                }
                DialogPhotoView(context, index, images).show()
            }
        })
        helper.setText(com.jj.shows.R.id.personal_center_dynamic_time, YDatetime.formatChineseDateTime(item.publishTime))
        // readNum is followed by a fixed literal suffix.
        helper.setText(com.jj.shows.R.id.personal_center_dynamic_watch, "${item.readNum}人看过")
        val zanText = helper.getView<TextView>(com.jj.shows.R.id.personal_center_dynamic_zan)
        // The selected state mirrors item.isZan, so state-dependent drawables on this view show
        // whether the post is liked.
        zanText.isSelected = item.isZan
        zanText.text = item.prizeTotalNum.toString()
        helper.setText(com.jj.shows.R.id.personal_center_dynamic_comment, item.commentTotalNum.toString())
        helper.addOnClickListener(com.jj.shows.R.id.personal_center_dynamic_zan)
        helper.addOnClickListener(com.jj.shows.R.id.personal_center_dynamic_comment)
    }
}
