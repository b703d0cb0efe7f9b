package com.cn.melritia.dialog;

import android.view.View;

import com.cn.melritia.adapter.RecyclerViewAdapter;

/**
 * Row clicks pass the position to the dialog, which reads the operation from its sorted list.
 */
class DialogLiveUserInfo$5 implements RecyclerViewAdapter.OnItemClickListener {
    DialogLiveUserInfo outer;

    @Override
    public void onItemClick(View childView, int selectedPosition) {
        DialogLiveUserInfo.dispatchOperation(outer, selectedPosition);
    }
}
