/*
 * Scroll listener whose subclasses supply onBottom, which runs each time scrolling comes to rest
 * with no room left to scroll down.
 */
package com.cn.melritia.custom;

import android.support.v7.widget.RecyclerView;

/**
 * RecyclerView scroll listener that calls onBottom when scrolling stops with the list at its end.
 */
public abstract class OnRcvScrollListener extends RecyclerView.OnScrollListener {

    public abstract void onBottom();

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        // canScrollVertically(1) is false at the end, so a list too short to scroll reports the
        // bottom on every idle.
        if (newState == RecyclerView.SCROLL_STATE_IDLE && !recyclerView.canScrollVertically(1)) {
            onBottom();
        }
    }
}
