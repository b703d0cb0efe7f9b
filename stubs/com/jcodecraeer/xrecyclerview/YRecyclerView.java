// Stand-in for the XRecyclerView variant com.jcodecraeer.xrecyclerview.YRecyclerView: an XRecyclerView that
// also shows the caller's views as rows at given positions and reports when scrolling settles.
package com.jcodecraeer.xrecyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.util.Iterator;

public class YRecyclerView extends XRecyclerView {

    public interface LoadingListener extends XRecyclerView.LoadingListener {
    }

    public interface ScrollIdleStateListener {
        void onScrollIdle();
    }

    private ScrollIdleStateListener scrollIdleStateListener;

    public YRecyclerView(Context context) {
        super(context);
    }

    public YRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public YRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Shows view as its own row at this adapter position (row 0 is the refresh header); a view
     * added again under the same key replaces the earlier one.
     */
    public void addItemView(View view, int key, int position) {
        removeItemView(key);
        itemViews.add(new ItemView(key, view, position));
        notifyRowsChanged();
    }

    private void removeItemView(int key) {
        for (Iterator<ItemView> it = itemViews.iterator(); it.hasNext(); ) {
            if (it.next().key == key) it.remove();
        }
    }

    /** Takes out every view added with addItemView. */
    public void clearItemViews() {
        itemViews.clear();
        notifyRowsChanged();
    }

    public void setScrollIdleStateListener(ScrollIdleStateListener listener) {
        scrollIdleStateListener = listener;
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state == SCROLL_STATE_IDLE && scrollIdleStateListener != null) {
            scrollIdleStateListener.onScrollIdle();
        }
    }
}
