/*
 * Makes a RecyclerView move one item per page: a PagerSnapHelper is attached when the manager
 * joins its RecyclerView. Child attach and detach events and scroll-idle snaps then drive the page
 * callbacks. lastSelected is shared by the attach listener and onScrollStateChanged, so
 * onInitComplete fires once and onPageSelected fires only when the snapped page changes. drift
 * keeps the last vertical scroll amount so a released page knows the direction, and canScroll can
 * veto vertical scrolling.
 */
package com.cn.melritia.custom;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Layout manager that turns a list into full-page swipes (one item per page, snapped) and reports
 * the first page, each newly settled page and each page that leaves the screen.
 */
public class LiveLinearLayoutManager extends LinearLayoutManager {

    public interface OnViewPagerListener {
        void onInitComplete(View view, int position);

        /** isBottom: the page is the last item of the list. */
        void onPageSelected(View view, int position, boolean isBottom);

        /** isNext: the list was moving forward when the page left. */
        void onPageRelease(View view, int position, boolean isNext);
    }

    public interface OnViewStateChangeListener {
        void onChildViewAttached(@NonNull View child, int position);

        boolean canScroll();
    }

    private final PagerSnapHelper snapHelper = new PagerSnapHelper();
    private OnViewPagerListener onViewPagerListener;
    private OnViewStateChangeListener onViewStateChangeListener;
    /**
     * Last dy passed to scrollVerticallyBy, positive while moving toward later items.
     */
    private int drift;
    /**
     * NO_POSITION until the first page is reported. It is never set back, so onInitComplete fires
     * at most once per manager.
     */
    private int lastSelected = RecyclerView.NO_POSITION;

    public LiveLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    public void setOnViewPagerListener(OnViewPagerListener listener) {
        this.onViewPagerListener = listener;
    }

    public void setOnViewStateChangeListener(OnViewStateChangeListener listener) {
        this.onViewStateChangeListener = listener;
    }

    private final RecyclerView.OnChildAttachStateChangeListener attachListener = new RecyclerView.OnChildAttachStateChangeListener() {
        @Override
        public void onChildViewAttachedToWindow(@NonNull View view) {
            int position = getPosition(view);
            if (onViewStateChangeListener != null) {
                onViewStateChangeListener.onChildViewAttached(view, position);
            }
            // Counts as the first page only when it is the sole child and no page has been
            // selected yet.
            if (onViewPagerListener != null && getChildCount() == 1 && lastSelected == RecyclerView.NO_POSITION) {
                lastSelected = position;
                onViewPagerListener.onInitComplete(view, position);
            }
        }

        @Override
        public void onChildViewDetachedFromWindow(@NonNull View view) {
            if (onViewPagerListener != null) {
                // A drift of 0, before any scroll, counts as moving forward.
                onViewPagerListener.onPageRelease(view, getPosition(view), drift >= 0);
            }
        }
    };

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
        // The snap helper is attached here because it needs the RecyclerView, which the
        // constructor does not have.
        snapHelper.attachToRecyclerView(view);
        view.addOnChildAttachStateChangeListener(attachListener);
    }

    @Override
    public void onDetachedFromWindow(RecyclerView view, RecyclerView.Recycler recycler) {
        // Removes the listener added in onAttachedToWindow, so a detached RecyclerView no longer
        // calls back into this manager.
        view.removeOnChildAttachStateChangeListener(attachListener);
        super.onDetachedFromWindow(view, recycler);
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        // Pages settle only once scrolling has stopped; dragging and settling states are ignored.
        if (state != RecyclerView.SCROLL_STATE_IDLE || onViewPagerListener == null) {
            return;
        }
        View snapView = snapHelper.findSnapView(this);
        if (snapView == null) {
            return;
        }
        int position = getPosition(snapView);
        // A swipe that snaps back to the same page reports nothing. With 10 items, position 9 is
        // reported as the bottom.
        if (position != lastSelected) {
            lastSelected = position;
            onViewPagerListener.onPageSelected(snapView, position, position == getItemCount() - 1);
        }
    }

    @Override
    public boolean canScrollVertically() {
        // Both the listener and the orientation must allow it, so a horizontal manager never
        // scrolls vertically whatever canScroll says.
        return (onViewStateChangeListener == null || onViewStateChangeListener.canScroll()) && super.canScrollVertically();
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Records the requested dy before scrolling, even when the list cannot move that far at
        // its ends.
        drift = dy;
        return super.scrollVerticallyBy(dy, recycler, state);
    }
}
