package com.cn.melritia.fragment;

import android.view.View;
import android.widget.AdapterView;

import com.cn.melritia.entity.ImagesVo;

import java.util.List;

/**
 * Opens the photo dialog at the tapped grid cell, using the position as the image index.
 */
class DynamicBaseFragment$5 implements AdapterView.OnItemClickListener {
    List<ImagesVo> images;
    DynamicBaseFragment fragment;

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        fragment.showPhotoDialog(view, position, images);
    }
}
