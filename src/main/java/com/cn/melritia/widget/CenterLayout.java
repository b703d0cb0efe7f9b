/*
 * ViewGroup that centres each visible child in its own box and then shifts it by the child's
 * offsetX and offsetY. onMeasure sizes the layout to the largest child size plus offset, and
 * onLayout computes each position from the final size. Children need CenterLayout.LayoutParams;
 * other params are converted with their width and height kept and both offsets 0. GONE children
 * are skipped in both passes.
 */
package com.cn.melritia.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RemoteViews;

@RemoteViews.RemoteView
public class CenterLayout extends ViewGroup {
    private int VERTICAL_SPACING = 0;
    private int HORIZONTAL_SPACING = 0;

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int count = getChildCount();
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE)
                continue;
            // The cast holds because checkLayoutParams rejects other types, so the framework
            // converts them through generateLayoutParams when a child is added.
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            // lp.width counts only when positive, an exact size, since MATCH_PARENT and
            // WRAP_CONTENT are negative; a 300 px layout, a 100 px child and offsetX 20 give x =
            // 20 + 100 = 120.
            int x = HORIZONTAL_SPACING + lp.offsetX
                    + (int) ((width - (lp.width > 0 ? lp.width : child
                            .getMeasuredWidth())) / 2.0);
            int y = VERTICAL_SPACING + lp.offsetY
                    + (int) ((height - (lp.height > 0 ? lp.height : child
                            .getMeasuredHeight())) / 2.0);
            child.layout(x, y, x + child.getMeasuredWidth(), y
                    + child.getMeasuredHeight());
        }
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams;
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(
            ViewGroup.LayoutParams p) {
        return new LayoutParams(p);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = getChildCount();
        int maxHeight = 0;
        int maxWidth = 0;
        int width = 0;
        int height = 0;

        measureChildren(widthMeasureSpec, heightMeasureSpec);
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            // Offsets add to the needed size: a 100 px child with offsetX 20 needs 120 px.
            width = lp.offsetX + child.getMeasuredWidth();
            height = lp.offsetY + child.getMeasuredHeight();

            maxWidth = Math.max(maxWidth, width);
            maxHeight = Math.max(maxHeight, height);
        }
        width = maxWidth + HORIZONTAL_SPACING;
        height = maxHeight + VERTICAL_SPACING;

        // resolveSize fits the wanted size to the spec: EXACTLY replaces it and AT_MOST caps it.
        setMeasuredDimension(
                resolveSize(Math.max(width, getSuggestedMinimumWidth()),
                        widthMeasureSpec),
                resolveSize(Math.max(height, getSuggestedMinimumHeight()),
                        heightMeasureSpec));
    }

    protected CenterLayout() {
        super(null);
    }

    public CenterLayout(Context context) {
        super(context);
    }

    public CenterLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static class LayoutParams extends ViewGroup.LayoutParams {
        public int offsetX;

        public int offsetY;

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }
    }
}
