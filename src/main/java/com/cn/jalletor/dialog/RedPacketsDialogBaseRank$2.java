package com.cn.jalletor.dialog;

import android.view.View;

class RedPacketsDialogBaseRank$2 implements View.OnClickListener {
    RedPacketsDialogBaseRank owner;

    @Override
    public void onClick(View view) {
        owner.dismiss();
    }
}
