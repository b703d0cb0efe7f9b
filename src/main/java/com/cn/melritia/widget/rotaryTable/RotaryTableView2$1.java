package com.cn.melritia.widget.rotaryTable;

import android.view.View;

class RotaryTableView2$1 implements View.OnClickListener {
    RotaryTableView2 rotaryTable;

    @Override
    public void onClick(View view) {
        // The callback must be set before the click.
        rotaryTable.callBack.onPointerClick();
    }
}
