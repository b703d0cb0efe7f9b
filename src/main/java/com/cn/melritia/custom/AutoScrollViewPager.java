/*
 * Turns a ViewPager into a timed carousel: startAutoScroll posts scrollTask on a main-looper
 * handler, and each run turns one page and reposts itself while autoScrolling stays true. The
 * pager's private Scroller is swapped by reflection for a DurationScroller. That lets scrollOnce
 * stretch the glide of automatic turns by autoScrollFactor and then put the normal duration back.
 */
package com.cn.melritia.custom;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import java.lang.reflect.Field;

/**
 * ViewPager that turns to the next page every interval ms while auto scroll runs; with cycle on,
 * the last page turns back to the first.
 */
public class AutoScrollViewPager extends ViewPager {

    /**
     * Delay between turns in milliseconds, read at each post, so a new value applies from the next
     * turn.
     */
    private long interval = 1500;
    private boolean cycle = true;
    private boolean autoScrolling;
    private double autoScrollFactor = 1.0;
    private DurationScroller scroller;
    /**
     * Bound to the main looper, so scrollTask runs on the UI thread whichever thread starts it.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable scrollTask = new Runnable() {
        @Override
        public void run() {
            scrollOnce();
            // Checked after the turn, so stopAutoScroll, which clears the flag and pending posts,
            // ends the chain.
            if (autoScrolling) {
                handler.postDelayed(this, interval);
            }
        }
    };

    public AutoScrollViewPager(Context context) {
        this(context, null);
    }

    public AutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        try {
            // Replaces ViewPager's private mScroller with a DurationScroller built on the same
            // interpolator. If a field cannot be reached, scroller stays null and turns keep the
            // default duration.
            Field field = ViewPager.class.getDeclaredField("mScroller");
            field.setAccessible(true);
            Field interpolator = ViewPager.class.getDeclaredField("sInterpolator");
            interpolator.setAccessible(true);
            scroller = new DurationScroller(context, (Interpolator) interpolator.get(null));
            field.set(this, scroller);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void startAutoScroll() {
        autoScrolling = true;
        // Removing first stops repeated starts from stacking several chains of posts.
        handler.removeCallbacks(scrollTask);
        handler.postDelayed(scrollTask, interval);
    }

    public void stopAutoScroll() {
        autoScrolling = false;
        handler.removeCallbacks(scrollTask);
    }

    public void setInterval(long interval) {
        this.interval = interval;
    }

    public void setCycle(boolean cycle) {
        this.cycle = cycle;
    }

    /** How many times slower than normal an automatic page turn glides. */
    public void setAutoScrollDurationFactor(double factor) {
        this.autoScrollFactor = factor;
    }

    private void scrollOnce() {
        PagerAdapter adapter = getAdapter();
        int count = adapter == null ? 0 : adapter.getCount();
        // With no adapter or a single page there is nothing to turn to.
        if (count <= 1) {
            return;
        }
        int next = getCurrentItem() + 1;
        // At the last page, cycle jumps to page 0 without animation. Without cycle the turn is
        // skipped, but the chain keeps posting.
        if (next >= count) {
            if (!cycle) {
                return;
            }
            setCurrentItem(0, false);
            return;
        }
        // The factor is raised only around this animated call and set back to 1 after it, so later
        // scrolls keep the normal duration.
        if (scroller != null) {
            scroller.factor = autoScrollFactor;
        }
        setCurrentItem(next, true);
        if (scroller != null) {
            scroller.factor = 1;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Pending turns are cancelled when the view leaves the window. autoScrolling is left as it
        // was, and nothing here restarts the chain on reattach.
        handler.removeCallbacks(scrollTask);
        super.onDetachedFromWindow();
    }

    private static class DurationScroller extends Scroller {
        double factor = 1;

        DurationScroller(Context context, Interpolator interpolator) {
            super(context, interpolator);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int duration) {
            // Scales every scroll duration by factor and casts it to int: with factor 3, a 200 ms
            // glide takes 600 ms.
            super.startScroll(startX, startY, dx, dy, (int) (duration * factor));
        }
    }
}
