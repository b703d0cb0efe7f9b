package com.cn.jalletor.dialog;

import android.view.View;

class RedPacketsDialogBaseHistory$4 implements View.OnClickListener {
    RedPacketsDialogBaseHistory owner;

    @Override
    public void onClick(View view) {
        owner.showRecords();
        owner.loadHistory(owner.selectedTime);
    }
}
