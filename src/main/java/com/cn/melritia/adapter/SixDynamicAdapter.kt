/*
 * Binds each DynamicBean to a list row: convert fills the author avatar and nickname first, then
 * the post text, a nine-grid of images, the publish time and the like and comment counters. The
 * avatar, more, like and comment views are registered with addOnClickListener, so the screen that
 * owns the adapter handles those taps through the adapter's child-click callback. Tapping a grid
 * image opens a DialogPhotoView at that image's index.
 */
package com.cn.melritia.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cn.melritia.dialog.DialogPhotoView
import com.cn.melritia.entity.DynamicBean
import com.cn.melritia.entity.ImagesVo
import com.cn.melritia.util.YDatetime
import com.cn.melritia.util.setImageDefaultUserIconUrl
import com.cn.melritia.widget.nine.ImageInfo
import com.cn.melritia.widget.nine.NineGridView
import com.cn.melritia.widget.nine.NineGridViewAdapter
import com.jj.shows.R

/**
 * 动态列表适配器
 */
class SixDynamicAdapter(layoutResId: Int, data: MutableList<DynamicBean>)//绑定布局
    : BaseQuickAdapter<DynamicBean, BaseViewHolder>(layoutResId, data) {

    /**
     * The comment view registered here is registered again in updateDynamicInfo; both calls target
     * the same view id.
     */
    private fun updateAnchorInfo(item: DynamicBean, helper: BaseViewHolder) {
        val anchorinfo = item.anchorinfo
        //主播头像、昵称
        val ivIcon = helper.getView<ImageView>(com.jj.shows.R.id.dynamic_detail_avatar)
        ivIcon.setImageDefaultUserIconUrl(anchorinfo.icon)
        helper.setText(com.jj.shows.R.id.dynamic_detail_nickname, anchorinfo.nickName)
        //评论、更多点击事件
        helper.addOnClickListener(com.jj.shows.R.id.personal_center_dynamic_comment)
        helper.addOnClickListener(com.jj.shows.R.id.more)
        // 头像点击事件
        helper.addOnClickListener(com.jj.shows.R.id.dynamic_detail_avatar)
    }


    @SuppressLint("SetTextI18n")
    private fun updateDynamicInfo(item: DynamicBean, helper: BaseViewHolder) {
        val dynamicInfo = item.dynamicInfoVo
        ///动态详情描述
        helper.setText(R.id.personal_center_dynamic_content, dynamicInfo.diaryTextInfo)
        val nineGridView = helper.getView<NineGridView>(R.id.nine_grid_view)
        // Only a single image whose isWide() is true gets 1.46f. Every other case keeps 0.75f,
        // including no images and two or more images. For example, one wide image gives 1.46f, and
        // three images give 0.75f.
        nineGridView.setSingleImageRatio(if (dynamicInfo.imagesVo.isNullOrEmpty() || dynamicInfo.imagesVo.size != 1) {
            //非单张图片时使用默认比例
            0.75f
        } else {
            if ((dynamicInfo.imagesVo.first()).isWide()) 1.46f else 0.75f
        })

        // A new grid adapter is built on every bind, so a recycled row's grid is rebuilt from this
        // item's images, with each ImagesVo mapped to its small and big URL.
        nineGridView.setAdapter(object : NineGridViewAdapter(dynamicInfo.imagesVo.map { ImageInfo(it.smallImage, it.bigImage) }.toMutableList()) {
            override fun onImageItemClick(context: Context, gridView: NineGridView, index: Int, imageInfo: List<ImageInfo>) {
                // The dialog is built from ImagesVo copies of the captured list, not from the
                // imageInfo argument, and opens at the tapped index.
                DialogPhotoView(context, index, dynamicInfo.imagesVo.map { ImagesVo(it.smallImage, it.bigImage) }).show()
            }
        })

        //动态发布时间
        helper.setText(R.id.personal_center_dynamic_time, YDatetime.formatSmartDateTime(dynamicInfo.publishTime))
        //赞按钮状态
        val materialBtnSelect = helper.getView<TextView>(R.id.personal_center_dynamic_zan)
        // The selected state marks posts already liked, and the count shows prizeTotalNum even
        // when it is zero.
        materialBtnSelect.isSelected = dynamicInfo.isZan//是否被点赞
        materialBtnSelect.text = dynamicInfo.prizeTotalNum.toString()
        //评论
        val tv = helper.getView<TextView>(R.id.personal_center_dynamic_comment)
        // The comment icon is selected only for a non-zero count, so 0 comments shows an
        // unselected "0".
        tv.isSelected = dynamicInfo.commentTotalNum != 0//是否有评论
        tv.text = dynamicInfo.commentTotalNum.toString()

        //赞、评论点击事件
        helper.addOnClickListener(R.id.personal_center_dynamic_zan)
        helper.addOnClickListener(R.id.personal_center_dynamic_comment)

    }

    /**
     * The author header is bound before the post body; the two helpers write to separate views
     * apart from the shared comment click registration.
     */
    override fun convert(helper: BaseViewHolder, item: DynamicBean) {
        updateAnchorInfo(item, helper)
        updateDynamicInfo(item, helper)
    }

}
