/*
 * On a click, opens the activity's photo dialog at the first image of the stored list.
 */
package com.cn.melritia.activity;

import android.view.View;

import java.util.List;

class PhotoViewClickListener implements View.OnClickListener {

    List images;
    DynamicDetailsBaseActivity activity;

    @Override
    public void onClick(View v) {
        this.activity.showPhotoDialog(v, 0, this.images);
    }
}
