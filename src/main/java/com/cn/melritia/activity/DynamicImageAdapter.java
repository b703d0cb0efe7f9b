/*
 * Fills each row's dynamic_user_image view with the entry's small-image URL, showing the default
 * loading placeholder until it arrives.
 */
package com.cn.melritia.activity;

import android.widget.ImageView;

import com.cn.melritia.R;
import com.cn.melritia.entity.ImagesVo;
import com.cn.melritia.util.ImageLoaderUtilsKt;
import com.cn.bravatix.adapter.YCommonAdapter;
import com.cn.bravatix.adapter.YViewHolder;

class DynamicImageAdapter extends YCommonAdapter<ImagesVo> {

    protected DynamicImageAdapter() {
        super(null, null, 0);
    }

    @Override
    public void convert(YViewHolder holder, ImagesVo imagesVo) {
        ImageLoaderUtilsKt.setImageDefaultLoadIconUrl((ImageView) holder.getView(R.id.dynamic_user_image),
                imagesVo.getSmallImage());
    }
}
