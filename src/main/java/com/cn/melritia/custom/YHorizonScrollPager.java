/*
 * Keeps a row of dot images in step with a banner ViewPager. initDots stores the selected and
 * normal dot drawables, then builds one ImageView per list item in the given layout. createDots
 * rebuilds the row for a new list. A page-change listener added in the constructor and the end of
 * createDots both call selectDot, which marks the dot of the current page. Lists with fewer than
 * two items get an empty row.
 */
package com.cn.melritia.custom;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.List;

/**
 * Banner pager with a row of dots, one per banner, the current one drawn selected.
 */
public class YHorizonScrollPager<T> extends ViewPager {

    private ViewGroup dotLayout;
    private int selectedDotRes;
    private int normalDotRes;
    /**
     * Number of banners from the last createDots call; 0 for a null list.
     */
    private int dotCount;

    public YHorizonScrollPager(Context context) {
        this(context, null);
    }

    public YHorizonScrollPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Registered once per pager, so every page change redraws the dots.
        addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectDot(position);
            }
        });
    }

    /** Sets the dot images and makes one dot per item of the list in dotLayout. */
    public void initDots(List<T> list, ViewGroup dotLayout, int selectedDotRes, int normalDotRes) {
        this.selectedDotRes = selectedDotRes;
        this.normalDotRes = normalDotRes;
        createDots(list, dotLayout);
    }

    /** Makes the dots again for a new list. */
    public void createDots(List<T> list, ViewGroup dotLayout) {
        this.dotLayout = dotLayout;
        dotLayout.removeAllViews();
        dotCount = list == null ? 0 : list.size();
        // A single banner or none needs no indicator, so the row is left empty after being
        // cleared.
        if (dotCount < 2) {
            return;
        }
        // A margin of 3 dp in pixels; at density 2.0 each dot gets 6 px on both sides.
        int margin = (int) (getResources().getDisplayMetrics().density * 3);
        for (int i = 0; i < dotCount; i++) {
            ImageView dot = new ImageView(getContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(margin, 0, margin, 0);
            dot.setLayoutParams(params);
            dotLayout.addView(dot);
        }
        // Marks the page already showing, since no page-change event comes for it.
        selectDot(getCurrentItem());
    }

    private void selectDot(int position) {
        if (dotLayout == null || dotCount < 2) {
            return;
        }
        // Positions past the list length wrap, e.g. 3 dots and position 7 give 7 % 3 = 1, the
        // second dot.
        int current = position % dotCount;
        for (int i = 0; i < dotLayout.getChildCount(); i++) {
            ((ImageView) dotLayout.getChildAt(i)).setImageResource(i == current ? selectedDotRes : normalDotRes);
        }
    }
}
