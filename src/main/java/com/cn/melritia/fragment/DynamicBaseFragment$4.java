package com.cn.melritia.fragment;

import android.widget.ImageView;

import com.cn.melritia.R;
import com.cn.melritia.entity.ImagesVo;
import com.cn.melritia.util.ImageLoaderUtilsKt;
import com.cn.bravatix.adapter.YCommonAdapter;
import com.cn.bravatix.adapter.YViewHolder;

/**
 * Thumbnail adapter that takes the cached small bitmap when there is one and otherwise loads it
 * from the URL.
 */
class DynamicBaseFragment$4 extends YCommonAdapter<ImagesVo> {


    @Override
    public void convert(YViewHolder holder, ImagesVo imagesVo) {
        if (ImageLoaderUtilsKt.getCachedBitmap(imagesVo.getSmallImage()) != null)
            holder.setImageBitmap(R.id.dynamic_user_image, ImageLoaderUtilsKt.getCachedBitmap(imagesVo.getSmallImage()));
        else
            ImageLoaderUtilsKt.setImageDefaultLoadIconUrl((ImageView) holder.getView(R.id.dynamic_user_image), imagesVo.getSmallImage());
    }

    /**
     * Built with null context and data and layout id 0, so these must be supplied before use.
     */
    protected DynamicBaseFragment$4() {
        super(null, null, 0);
    }

}
