/*
 * Binds one row per AnchorGuideInfo in two steps, called in this order by convert.
 * updateAnchorInfo fills the profile header and accost button. updatePersonalShowInfo fills a
 * non-scrolling grid with the anchor's show images. The remark text and the image grid depend on
 * the same list: the remark is shown only when that list is null or empty. The accost button is
 * registered as a child click target, while grid taps open DialogPhotoView directly.
 */
package com.cn.melritia.adapter

import android.graphics.Color
import android.view.View
import android.widget.AdapterView
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cn.melritia.R
import com.cn.melritia.dialog.DialogPhotoView
import com.cn.melritia.entity.AnchorGuideInfo
import com.cn.melritia.entity.AnchorShowImgVo
import com.cn.melritia.entity.ImagesVo
import com.cn.melritia.util.setImageRadiusUrl
import com.cn.bravatix.adapter.YCommonAdapter
import com.cn.bravatix.adapter.YViewHolder
import com.cn.bravatix.custom.view.YNoScrollGridView
import com.cn.bravatix.util.YUnitUtil

class PlaceAccostAdapter(resId: Int, data: MutableList<AnchorGuideInfo>) : BaseQuickAdapter<AnchorGuideInfo, BaseViewHolder>(
    resId,
    data
) {

    private fun updateAnchorInfo(info: AnchorGuideInfo, helper: BaseViewHolder) {
        val avatar = helper.getView<ImageView>(R.id.user_avatar)
        // The 7.5 dp radius is converted to pixels for the current screen density.
        avatar.setImageRadiusUrl(info.headImg, YUnitUtil.dipToPx(mContext, 7.5f))
        helper.setText(R.id.user_nickname, info.nickName)

        val sex = helper.getView<TextView>(R.id.user_sex)
        // Any sex value other than 1, including 0, puts the view in its selected state.
        sex.isSelected = info.sex != 1
        // An age of 0 shows empty text instead of "0".
        sex.text = if (info.age == 0) "" else info.age.toString()

        val address = helper.getView<TextView>(R.id.user_address)
        // A null or empty city falls back to a fixed placeholder text.
        address.text = if (info.city.isNullOrEmpty()) "火星" else info.city

        val widget = helper.getView<TextView>(R.id.user_widget)
        // The text is still assigned when the view is GONE, so it stays in sync if visibility
        // changes later.
        widget.visibility = if (info.heightAndWeight.isNullOrEmpty()) View.GONE else View.VISIBLE
        widget.text = info.heightAndWeight

        val autograph = helper.getView<TextView>(R.id.user_autograph)
        autograph.visibility = if (info.imgVoList.isNullOrEmpty()) View.VISIBLE else View.GONE
        autograph.text = info.remark

        val accostTalk = helper.getView<TextView>(R.id.accost_talk)
        // isAccosted drives the background, label and text color together: true gives the talk
        // drawable with pink text, false gives the accost drawable with white text.
        accostTalk.setBackgroundResource(if (info.isAccosted) R.drawable.icon_place_talk else R.drawable.icon_place_accost)
        accostTalk.text = if (info.isAccosted) "聊一聊" else "搭讪 Ta"
        accostTalk.setTextColor(Color.parseColor(if (info.isAccosted) "#FA4A89" else "#FFFFFF"))
        helper.addOnClickListener(R.id.accost_talk)
    }

    private fun updatePersonalShowInfo(info: AnchorGuideInfo, helper: BaseViewHolder) {
        // A null image list becomes an empty list, so the grid adapter and the click handler both
        // work on a non-null list.
        val list = info.imgVoList ?: ArrayList<AnchorShowImgVo>()
        val adapter = object : YCommonAdapter<AnchorShowImgVo>(mContext, list, R.layout.item_place_personal_show) {

            // Both parameters are nullable, so a missing holder or view skips the row and a null
            // vo passes a null URL to the loader.
            override fun convert(viewHolder: YViewHolder?, vo: AnchorShowImgVo?) {
                val imageView = viewHolder?.getView<ImageView>(R.id.image)
                if (null == imageView) return
                imageView.setImageRadiusUrl(vo?.url, YUnitUtil.dipToPx(mContext, 5f))
            }
        }
        val personalShow = helper.getView<YNoScrollGridView>(R.id.personalShow)
        personalShow.setTouchInvalidPosListener { _ -> false }
        // The handler uses the same list as the grid adapter, so position maps directly to that
        // image; each entry pairs url as the small image with bigUrl as the large one.
        personalShow.onItemClickListener = AdapterView.OnItemClickListener { _, view, position, _ ->
            val image = ArrayList<ImagesVo>(list.size)
            list.forEach {
                image.add(ImagesVo(it.url, it.bigUrl))
            }
            DialogPhotoView(mContext, position, image).show()
        }
        personalShow.adapter = adapter
    }

    override fun convert(helper: BaseViewHolder, item: AnchorGuideInfo) {
        updateAnchorInfo(item, helper)
        updatePersonalShowInfo(item, helper)
    }
}
