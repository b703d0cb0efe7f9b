/*
 * A LinearLayout subclass with a single code-only constructor that adds no behaviour of its own.
 */
package com.cn.bravatix.viewpagerindicator;

import android.content.Context;
import android.widget.LinearLayout;

/** The horizontal row that holds a navigation indicator's tabs. */
public class IcsLinearLayout extends LinearLayout {

    public IcsLinearLayout(Context context) {
        super(context);
    }
}
