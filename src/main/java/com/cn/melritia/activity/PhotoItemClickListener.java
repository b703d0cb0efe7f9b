/*
 * On a tap, opens the activity's photo dialog at the tapped position over the stored image list;
 * both fields must be set beforehand.
 */
package com.cn.melritia.activity;

import android.view.View;
import android.widget.AdapterView;

import java.util.List;

class PhotoItemClickListener implements AdapterView.OnItemClickListener {

    List images;
    DynamicDetailsBaseActivity activity;

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        this.activity.showPhotoDialog(view, position, this.images);
    }
}
