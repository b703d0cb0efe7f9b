package com.cn.jalletor.dialog;

import android.widget.ImageView;

import com.cn.jalletor.adapter.RedPacketsRankAdapter;

class RedPacketsDialogBaseRank$3 extends RedPacketsRankAdapter {
    RedPacketsDialogBaseRank owner;

    @Override
    public void displayAvatar(ImageView imageView, String o) {
        owner.loadAvatar(imageView,o);
    }

    protected RedPacketsDialogBaseRank$3() {
        super(null, null);
    }
}
