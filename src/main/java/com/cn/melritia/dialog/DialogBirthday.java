/*
 * Shows a bottom-anchored dialog with year, month and day wheels driven by a DatePicker, and
 * passes the picked date string to an OnSelectDateListener when confirm is tapped. The constructor
 * finds the wheels and creates the DatePicker in initViews before calling setDate, because init
 * needs all three wheels and the picker to exist.
 */
package com.cn.melritia.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.cn.melritia.R;
import com.cn.melritia.custom.wheel.widget.DatePicker;
import com.cn.melritia.dialog.base.DialogBase;
import com.cn.bravatix.custom.wheel.WheelView;

/**
 * Description: 生日选择弹窗
 */
public class DialogBirthday extends DialogBase {

    private WheelView yearWheel;
    private WheelView monthWheel;
    private WheelView dayWheel;
    private DatePicker datePicker;
    private OnSelectDateListener listener;

    public DialogBirthday(Context context, String date, int theme, OnSelectDateListener listener) {
        super(context, theme);
        this.listener = listener;
        this.setWidthFromScreen(context, R.layout.dialog_birthday, Gravity.BOTTOM);
        initViews();
        setDate(date);
    }

    private void initViews() {
        yearWheel = findViewById(R.id.year);
        monthWheel = findViewById(R.id.month);
        dayWheel = findViewById(R.id.day);
        datePicker = new DatePicker(getContext());
        ((TextView) findViewById(com.jj.shows.R.id.confirm)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirm does not close the dialog. The listener receives datePicker.getDate(),
                // and with a null listener confirm does nothing.
                if (listener != null) {
                    listener.onDateSelected(datePicker.getDate());
                }
            }
        });
        ((TextView) findViewById(R.id.cancel)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * The wheels are initialised with the date passed to the constructor. Call this to set
     * another date before showing the dialog.
     */
    public void setDate(String date) {
        datePicker.init(yearWheel, monthWheel, dayWheel, date);
    }

    public interface OnSelectDateListener {

        void onDateSelected(String date);
    }

}
