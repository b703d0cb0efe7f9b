package com.cn.bravatix.custom.wheel;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Wheel adapter whose items are texts, each followed by the label (a unit such as 年 or cm).
 */
public abstract class AbstractWheelTextAdapter {

    protected final Context context;
    private String label;
    private int textSize = 18;

    protected AbstractWheelTextAdapter(Context context) {
        this.context = context;
    }

    public abstract int getItemsCount();

    public abstract CharSequence getItemText(int index);

    public void setLabel(String label) {
        this.label = label;
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    protected void configureTextView(TextView view) {
        view.setTextColor(Color.DKGRAY);
        view.setGravity(Gravity.CENTER);
        view.setTextSize(textSize);
        view.setLines(1);
    }

    /** The row of item index; reuses convertView when given one. */
    public TextView getItem(int index, TextView convertView) {
        TextView view = convertView != null ? convertView : new TextView(context);
        configureTextView(view);
        CharSequence text = index >= 0 && index < getItemsCount() ? getItemText(index) : "";
        view.setText(label == null || text.length() == 0 ? text : text + label);
        return view;
    }
}
