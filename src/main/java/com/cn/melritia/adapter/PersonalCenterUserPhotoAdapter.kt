/*
 * Shows each ImagesVo as a thumbnail with corner radius 5, using view ids from com.jj.shows.R.
 */
package com.cn.melritia.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cn.melritia.entity.ImagesVo
import com.cn.melritia.util.setImageRadiusUrl
import com.jj.shows.R

class PersonalCenterUserPhotoAdapter(resId: Int, data: MutableList<ImagesVo>) : BaseQuickAdapter<ImagesVo, BaseViewHolder>(
    resId,
    data
) {

    override fun convert(helper: BaseViewHolder, item: ImagesVo) {
        val image = helper.getView<ImageView>(R.id.imageView)
        // Only smallImage is loaded; bigImage is not used by this adapter.
        image.setImageRadiusUrl(item.smallImage, 5)
    }
}
