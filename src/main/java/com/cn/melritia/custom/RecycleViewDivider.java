/*
 * Reserves space after each item and paints a drawable into it. size gives the thickness, and
 * horizontal picks out horizontal linear lists from vertical lists and grids. getItemOffsets and
 * onDraw choose the same cases, so the painted strips line up with the reserved space.
 */
package com.cn.melritia.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * RecyclerView divider drawn with a drawable: below each row of a vertical list, right of each
 * item of a horizontal list, and right of and below each cell of a grid.
 */
public class RecycleViewDivider extends RecyclerView.ItemDecoration {

    private final Drawable mDivider;
    /** Thickness in pixels; 0 takes the drawable's own height. */
    private final int mDividerHeight;

    public RecycleViewDivider(Context context) {
        // Reads the theme's android:listDivider drawable, and the TypedArray is recycled right
        // after.
        TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.listDivider});
        mDivider = a.getDrawable(0);
        a.recycle();
        mDividerHeight = 0;
    }

    public RecycleViewDivider(Context context, int drawableId) {
        this(context, drawableId, 0);
    }

    public RecycleViewDivider(Context context, int drawableId, int dividerHeight) {
        mDivider = ContextCompat.getDrawable(context, drawableId);
        mDividerHeight = dividerHeight;
    }

    private int size() {
        // Order of choice: an explicit dividerHeight, then the drawable's intrinsic height raised
        // to at least 1 px, then 0 when there is no drawable.
        if (mDividerHeight > 0) return mDividerHeight;
        if (mDivider == null) return 0;
        return Math.max(mDivider.getIntrinsicHeight(), 1);
    }

    private static boolean horizontal(RecyclerView parent) {
        RecyclerView.LayoutManager manager = parent.getLayoutManager();
        // GridLayoutManager extends LinearLayoutManager, so it is ruled out first, and a
        // horizontal grid is still treated as a grid.
        return manager instanceof LinearLayoutManager && !(manager instanceof GridLayoutManager)
                && ((LinearLayoutManager) manager).getOrientation() == LinearLayoutManager.HORIZONTAL;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (parent.getLayoutManager() instanceof GridLayoutManager) {
            outRect.set(0, 0, size(), size());
        } else if (horizontal(parent)) {
            outRect.set(0, 0, size(), 0);
        } else {
            outRect.set(0, 0, 0, size());
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // Without a drawable the offsets are still reserved when dividerHeight is set, but nothing
        // is painted.
        if (mDivider == null) return;
        boolean grid = parent.getLayoutManager() instanceof GridLayoutManager;
        boolean horizontal = horizontal(parent);
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // Strips start at the child's margin edge, where the offset from getItemOffsets
            // begins.
            int bottom = child.getBottom() + params.bottomMargin;
            int right = child.getRight() + params.rightMargin;
            if (grid || !horizontal) {
                int left = grid ? child.getLeft() : parent.getPaddingLeft();
                // In a grid the bottom strip runs past the cell by size() to fill the corner: a
                // cell from 0 to 100 with size 2 gets a strip from 0 to 102.
                int end = grid ? right + size() : parent.getWidth() - parent.getPaddingRight();
                mDivider.setBounds(left, bottom, end, bottom + size());
                mDivider.draw(c);
            }
            if (grid || horizontal) {
                int top = grid ? child.getTop() : parent.getPaddingTop();
                // The grid's right strip stops at the cell's bottom edge, leaving the corner to
                // the bottom strip.
                int end = grid ? bottom : parent.getHeight() - parent.getPaddingBottom();
                mDivider.setBounds(right, top, right + size(), end);
                mDivider.draw(c);
            }
        }
    }
}
