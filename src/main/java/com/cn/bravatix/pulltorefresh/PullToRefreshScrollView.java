/*
 * Wraps a ScrollView, moves the layout's declared children into it after inflation, and decides
 * pull readiness from the scroll offset.
 */
package com.cn.bravatix.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

/** The ScrollView form; child views declared inside this view in a layout move into the ScrollView. */
public class PullToRefreshScrollView extends PullToRefreshBase<ScrollView> {

    public PullToRefreshScrollView(Context context) {
        super(context);
    }

    public PullToRefreshScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ScrollView createRefreshableView(Context context, AttributeSet attrs) {
        return new ScrollView(context);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Children inflated from the layout follow the header, the ScrollView and the footer.
        while (getChildCount() > 3) {
            View child = getChildAt(3);
            removeViewAt(3);
            getRefreshableView().addView(child);
        }
    }

    @Override
    protected boolean isReadyForPullStart() {
        // Ready for a pull down only at scroll offset 0.
        return getRefreshableView().getScrollY() == 0;
    }

    @Override
    protected boolean isReadyForPullEnd() {
        ScrollView view = getRefreshableView();
        View child = view.getChildAt(0);
        // With a child 1000 tall in a view 400 tall, a pull up is ready once scrollY reaches 600;
        // an empty ScrollView is always ready.
        return child == null || view.getScrollY() + view.getHeight() >= child.getHeight();
    }
}
