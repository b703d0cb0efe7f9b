package com.cn.jalletor.dialog;

import android.view.View;
import android.widget.TextView;

import com.cn.jalletor.R;

class RedPacketsDialogBaseHistory$3 implements View.OnClickListener {
    RedPacketsDialogBaseHistory owner;
    TextView yearView;


    @Override
    public void onClick(View view) {
        owner.selectTimeDialog = new RedPacketsDialogSelectTime(owner.getContext(), owner.selectType, owner.selectedTime, new RedPacketsDialogSelectTime.OnSelectTimeListener() {
            @Override
            public void onTimeSelected(String time) {
                owner.selectedTime = time;
                yearView.setText(String.format(owner.getContext().getString(R.string.red_packets_history_year),owner.selectedTime));
                owner.showRecords();
                owner.loadHistory(owner.selectedTime);
            }
        });
        owner.selectTimeDialog.show();
    }
}
