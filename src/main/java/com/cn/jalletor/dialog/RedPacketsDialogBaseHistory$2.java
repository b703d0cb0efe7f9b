package com.cn.jalletor.dialog;

import android.view.View;

class RedPacketsDialogBaseHistory$2 implements View.OnClickListener {
    RedPacketsDialogBaseHistory owner;
    @Override
    public void onClick(View view) {
        owner.dismiss();
    }
}
