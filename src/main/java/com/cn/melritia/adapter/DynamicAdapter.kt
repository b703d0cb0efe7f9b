/*
 * Binds each DynamicBean to a list row: convert fills the author block from item.anchorinfo first,
 * then the post block from item.dynamicInfoVo. Both steps register child click ids, so the host's
 * item-child click listener gets taps on the avatar, follow, like and comment views. Whether the
 * follow button shows depends on the application's uid and stringCache. Tapping a grid image opens
 * DialogPhotoView at that index over the post's images.
 */
package com.cn.melritia.adapter

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cn.melritia.MelritiaApplication
import com.cn.melritia.entity.DynamicBean
import com.cn.melritia.entity.ImagesVo
import com.cn.melritia.dialog.DialogPhotoView
import com.cn.melritia.util.setImageDefaultUserIconUrl
import com.cn.melritia.util.YDatetime
import com.cn.melritia.widget.nine.ImageInfo
import com.cn.melritia.widget.nine.NineGridView
import com.cn.melritia.widget.nine.NineGridViewAdapter
import com.jj.shows.R

class DynamicAdapter(layoutResId: Int, data: List<DynamicBean>) : BaseQuickAdapter<DynamicBean, BaseViewHolder>(layoutResId, data) {


    override fun convert(helper: BaseViewHolder, item: DynamicBean) {
        updateAnchorInfo(item, helper)
        updateDynamicInfo(item, helper)
    }

    private fun updateAnchorInfo(item: DynamicBean, helper: BaseViewHolder) {
        val anchorInfoVo = item.anchorinfo
        val avatar = helper.getView<ImageView>(R.id.dynamic_detail_avatar)
        avatar.setImageDefaultUserIconUrl(anchorInfoVo.icon)
        helper.setText(R.id.dynamic_detail_nickname, anchorInfoVo.nickName)
        val sex = helper.getView<TextView>(R.id.item_dynamic_sex)
        // The view is selected only when sexInt is 2; any other value leaves it unselected.
        sex.isSelected = anchorInfoVo.sexInt == 2
        // Ages of zero or below show blank text, e.g. age 0 gives "" and age 23 gives "23".
        sex.text = if (anchorInfoVo.age <= 0) "" else anchorInfoVo.age.toString()
        // A null or empty city falls back to the fixed placeholder text 火星.
        helper.setText(R.id.item_dynamic_address, if (anchorInfoVo.city.isNullOrEmpty()) "火星" else anchorInfoVo.city)
        val widget = helper.getView<TextView>(R.id.item_dynamic_widget)
        widget.visibility = if (anchorInfoVo.heightAndWeight.isNullOrEmpty()) View.GONE else View.VISIBLE
        widget.text = anchorInfoVo.heightAndWeight
        // 非自己 && 未关注 -> 显示关注按钮
        val showFollowBtn = anchorInfoVo.userId != MelritiaApplication.getInstance().uid &&
                !MelritiaApplication.getInstance().stringCache.containsKey(anchorInfoVo.userId)
        // setGone shows the button when the flag is true, so it is hidden for the current uid and
        // for any userId already present as a key in stringCache.
        helper.setGone(R.id.dynamic_detail_follow, showFollowBtn)
        helper.addOnClickListener(R.id.personal_center_dynamic_comment)
        helper.addOnClickListener(R.id.dynamic_detail_follow)
        helper.addOnClickListener(R.id.dynamic_detail_avatar)
    }


    private fun updateDynamicInfo(item: DynamicBean, helper: BaseViewHolder) {
        val dynamicInfo = item.dynamicInfoVo
        helper.setText(R.id.personal_center_dynamic_content, dynamicInfo.diaryTextInfo)
        val gridView = helper.getView<NineGridView>(R.id.nine_grid_view)
        val imagesVos = dynamicInfo.imagesVo
        // Only a post with exactly one wide image uses ratio 1.46. One narrow image gives 0.75,
        // and so do three images whatever their shape.
        val ratio = if (imagesVos.size== 1 && imagesVos.first().isWide) 1.46f else 0.75f
        gridView.setSingleImageRatio(ratio)
        // Each ImagesVo becomes an ImageInfo with its small and big URL, kept in the same order so
        // grid indexes line up with imagesVo.
        val imageInfo = ArrayList<ImageInfo>(imagesVos.size).apply {
            imagesVos.forEach {
                add(ImageInfo(it.smallImage, it.bigImage))
            }
        }
        gridView.setAdapter(object : NineGridViewAdapter(imageInfo) {
            override fun onImageItemClick(context: Context, nineGridView: NineGridView, index: Int, imageInfo: List<ImageInfo>) {
                // The viewer list is rebuilt from the captured dynamicInfo, not from the imageInfo
                // argument, so index points at the same position in imagesVo.
                val imageVos = ArrayList<ImagesVo>(dynamicInfo.imagesVo.size).apply {
                    dynamicInfo.imagesVo.forEach {
                        add(ImagesVo(it.smallImage, it.bigImage))
                    }
                }
                DialogPhotoView(context ,index ,imageVos).show()
            }
        })

        helper.setText(R.id.personal_center_dynamic_time, YDatetime.formatSmartDateTime(dynamicInfo.publishTime))
        helper.setText(R.id.personal_center_dynamic_watch, "${dynamicInfo.readNum}人看过")

        val prizeView = helper.getView<TextView>(R.id.personal_center_dynamic_zan)
        prizeView.isSelected = dynamicInfo.isZan
        // The like count is shown as a plain number; isZan only drives the selected state of the
        // view.
        prizeView.text = "${dynamicInfo.prizeTotalNum}"

        helper.setText(R.id.personal_center_dynamic_comment, "${dynamicInfo.commentTotalNum}")
        helper.addOnClickListener(R.id.personal_center_dynamic_zan)
        helper.addOnClickListener(R.id.personal_center_dynamic_comment)
    }
}
