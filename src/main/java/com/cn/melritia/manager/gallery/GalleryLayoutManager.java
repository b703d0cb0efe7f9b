/*
 * Extends LinearLayoutManager so that every layout pass and every scroll ends with transformItems.
 * That method hands each attached child and its clamped centre offset to the optional
 * ItemTransformer. attach wires this manager into a RecyclerView with a LinearSnapHelper. Without
 * a transformer, items are laid out plainly.
 */
package com.cn.melritia.manager.gallery;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * A gallery for a RecyclerView: items run in one row (or column), snap to the centre when a
 * scroll ends, and an ItemTransformer restyles each item by its distance from the centre after
 * every layout and scroll.
 */
public class GalleryLayoutManager extends LinearLayoutManager {
    private ItemTransformer itemTransformer;

    public GalleryLayoutManager(int orientation) {
        // reverseLayout is false, so items run from start to end.
        super(null, orientation, false);
    }

    /** Takes over the list, snaps it to the centre and starts at selectedPosition. */
    public void attach(RecyclerView recyclerView, int selectedPosition) {
        recyclerView.setLayoutManager(this);
        new LinearSnapHelper().attachToRecyclerView(recyclerView);
        // Comes after setLayoutManager, so this manager applies the jump.
        scrollToPosition(selectedPosition);
    }

    public void setItemTransformer(ItemTransformer itemTransformer) {
        this.itemTransformer = itemTransformer;
    }

    @Override
    public void onLayoutCompleted(RecyclerView.State state) {
        super.onLayoutCompleted(state);
        // A layout pass can add new children, so they are restyled here too.
        transformItems();
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Calling super first moves the children, so the transform sees their new positions. The
        // consumed distance is returned unchanged.
        int scrolled = super.scrollHorizontallyBy(dx, recycler, state);
        transformItems();
        return scrolled;
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int scrolled = super.scrollVerticallyBy(dy, recycler, state);
        transformItems();
        return scrolled;
    }

    /**
     * The fraction handed to the transformer is the item's offset from the centre in item sizes,
     * clamped to -1..1: 0 at the centre, -1 a whole item before it, 1 a whole item after it.
     */
    private void transformItems() {
        if (itemTransformer == null) {
            return;
        }
        boolean horizontal = getOrientation() == HORIZONTAL;
        float center = (horizontal ? getWidth() : getHeight()) / 2f;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            float childCenter = horizontal ? (getDecoratedLeft(child) + getDecoratedRight(child)) / 2f
                    : (getDecoratedTop(child) + getDecoratedBottom(child)) / 2f;
            float size = horizontal ? getDecoratedMeasuredWidth(child) : getDecoratedMeasuredHeight(child);
            // For a width of 1000 the centre is 500. A child spanning 600 to 900 has centre 750
            // and size 300, giving about 0.83. One spanning 800 to 1100 gives 1.5, which is
            // clamped to 1. A zero size gives 0, which avoids dividing by zero.
            float fraction = size == 0 ? 0 : (childCenter - center) / size;
            itemTransformer.transformItem(this, child, Math.max(-1f, Math.min(1f, fraction)));
        }
    }

    public interface ItemTransformer {
        void transformItem(GalleryLayoutManager layoutManager, View item, float fraction);
    }
}
