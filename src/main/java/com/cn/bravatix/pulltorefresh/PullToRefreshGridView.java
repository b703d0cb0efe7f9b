/*
 * Wraps a GridView built from the same attributes as this view and uses the list edge checks to
 * decide when a pull may start.
 */
package com.cn.bravatix.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/** The grid takes its column count and spacing from the attributes given to this view. */
public class PullToRefreshGridView extends PullToRefreshAdapterViewBase<GridView> {

    public PullToRefreshGridView(Context context) {
        super(context);
    }

    public PullToRefreshGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected GridView createRefreshableView(Context context, AttributeSet attrs) {
        // Passing attrs lets layout attributes such as the column count reach the inner grid.
        return new GridView(context, attrs);
    }
}
