/*
 * Base for the rows of a WheelView: subclasses supply the item count and each item's text, and
 * getItemView builds a new styled TextView for an index each time WheelView rebuilds its rows.
 */
package com.cn.bravatix.custom.wheel;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

/** Gives a WheelView its rows: one TextView per item, its text followed by the label. */
public abstract class AbstractWheelTextAdapter {
    protected final Context context;
    private String label;
    /**
     * Size in scaled pixels, passed to TextView.setTextSize.
     */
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

    /** Styles a row; subclasses may change the look further. */
    protected void configureTextView(TextView view) {
        view.setTextSize(textSize);
        view.setGravity(Gravity.CENTER);
        view.setLines(1);
    }

    TextView getItemView(int index) {
        TextView view = new TextView(context);
        configureTextView(view);
        CharSequence text = getItemText(index);
        // Example: text "5" with the label "kg" shows "5kg"; with a null label, the text is shown
        // alone.
        view.setText(label == null ? text : text + label);
        return view;
    }
}
