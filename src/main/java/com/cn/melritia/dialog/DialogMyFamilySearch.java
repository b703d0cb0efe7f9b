/*
 * A date-choosing dialog. The constructor sets a centered layout, and initUi ties the year, month
 * and day wheels to a DatePicker seeded with initDate. Confirm closes the dialog and passes the
 * picker's date string to the listener, while cancel only closes it.
 */
package com.cn.melritia.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

import com.cn.melritia.R;
import com.cn.melritia.custom.wheel.widget.DatePicker;
import com.cn.melritia.dialog.base.DialogBase;
import com.cn.bravatix.custom.wheel.WheelView;

public class DialogMyFamilySearch extends DialogBase {
    private OnSetDateListening listener;
    private DatePicker datePicker;
    private String initDate;

    public interface OnSetDateListening {
        void onDateSet(String date);
    }

    public DialogMyFamilySearch(Context context, String initDate, int theme, final OnSetDateListening listener) {
        super(context, theme);
        this.listener = listener;
        this.initDate = initDate;
        // The layout has to be set before initUi, because initUi finds the wheels and buttons
        // inside it.
        setWidthWithMargin(context, R.layout.dialog_my_family, Gravity.CENTER);
        initUi();
    }

    private void initUi() {
        WheelView yearWheel = (WheelView) findViewById(R.id.year);
        WheelView monthWheel = (WheelView) findViewById(R.id.month);
        WheelView dayWheel = (WheelView) findViewById(R.id.day);
        datePicker = new DatePicker(getContext());
        // The picker takes over the three wheels and starts at initDate.
        datePicker.init(yearWheel, monthWheel, dayWheel, initDate);
        findViewById(R.id.cancel).setOnClickListener(this);
        findViewById(com.jj.shows.R.id.confirm).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The base class handles the click first, then the buttons are checked.
        super.onClick(v);

        switch (v.getId()) {
            case R.id.cancel:
                dismiss();
                break;
            case com.jj.shows.R.id.confirm:
                // The dialog closes before the date is reported. With no listener, confirm behaves
                // the same as cancel.
                dismiss();
                if (listener != null)
                    listener.onDateSet(datePicker.getDate());
                break;
        }
    }
}
