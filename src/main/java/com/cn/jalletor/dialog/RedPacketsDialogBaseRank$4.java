package com.cn.jalletor.dialog;

import android.view.View;

class RedPacketsDialogBaseRank$4 implements View.OnClickListener {
    RedPacketsDialogBaseRank owner;

    @Override
    public void onClick(View view) {
        owner.showRankList();
        owner.showLoading();
    }
}
