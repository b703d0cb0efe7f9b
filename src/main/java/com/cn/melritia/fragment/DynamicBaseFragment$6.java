package com.cn.melritia.fragment;

import android.view.View;

import com.cn.melritia.entity.ImagesVo;

import java.util.List;

/**
 * Always opens the viewer at the first image.
 */
class DynamicBaseFragment$6 implements View.OnClickListener {
    List<ImagesVo> images ;
    DynamicBaseFragment fragment;
    @Override
    public void onClick(View v) {
        fragment.showPhotoDialog(v, 0, images);
    }
}
