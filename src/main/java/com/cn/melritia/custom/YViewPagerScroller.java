/*
 * Slows ViewPager page changes. Both startScroll overloads replace the requested duration with
 * scrollDuration, so every programmatic or fling-driven page move takes one second.
 * initViewPagerScroll installs this scroller into the pager through reflection.
 */
package com.cn.melritia.custom;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import java.lang.reflect.Field;

/**
 * Scroller that makes a ViewPager's page change glide slowly (scrollDuration ms) instead of
 * jumping; initViewPagerScroll puts it into the pager.
 */
public class YViewPagerScroller extends Scroller {

    private final int scrollDuration = 1000;

    public YViewPagerScroller(Context context) {
        super(context);
    }

    public YViewPagerScroller(Context context, Interpolator interpolator) {
        super(context, interpolator);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        // The duration the pager computes is ignored, so every scroll lasts exactly 1000 ms.
        super.startScroll(startX, startY, dx, dy, scrollDuration);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy) {
        super.startScroll(startX, startY, dx, dy, scrollDuration);
    }

    public void initViewPagerScroll(ViewPager viewPager) {
        try {
            // Writes ViewPager's private mScroller field. If the field cannot be found or set, the
            // stack trace is printed and the pager keeps its own scroller.
            Field field = ViewPager.class.getDeclaredField("mScroller");
            field.setAccessible(true);
            field.set(viewPager, this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
