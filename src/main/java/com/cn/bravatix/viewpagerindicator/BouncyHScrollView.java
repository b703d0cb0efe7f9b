/*
 * Horizontal scroll view that turns a finished swipe into a next or previous callback. fling
 * records the fling speed. onTouchEvent remembers where the finger went down and, on release,
 * checks direction, drag distance and that speed against thresholds before calling the registered
 * HorizontalScrollViewListener. overScrollBy replaces the requested horizontal overscroll limit
 * with the view's own maxOverScrollX.
 */
package com.cn.bravatix.viewpagerindicator;

import android.annotation.SuppressLint;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

/**
 * Desc: 链接TabNavigationIndicator ，自定义HorizontalScrollView,继承此类的主要目的就是覆写
 *       OverScrollBy。以抑制一部分滑动。
 * <p>
 */
public class BouncyHScrollView extends HorizontalScrollView {

    //GestureDetector用于OnInterceptTouchEvent中处理何时来拦截TouchEvent
    private GestureDetector gestureDetector;
    private float velocityThreshold;  // 触发滑动时最低滑动速度
    /**
     * Absolute speed of the most recent fling, read at the next ACTION_UP and kept until another
     * fling replaces it.
     */
    private float flingSpeed;
    private float distanceThreshold;   // 滑动触发的最低滑动坐标差值

    /**
     * Used in place of the caller's limit in overScrollBy; at its default 0 the view cannot scroll
     * past its edges.
     */
    private int maxOverScrollX;

    @Override
    public void fling(int velocityX) {
        // 重写fling，持有滑动速度币存储，便于在touchEvent中处理抬手时是否触发滑动事件
        super.fling(velocityX);
        flingSpeed = Math.abs(velocityX);
    }

    // 重写OnInterceptTouchEvent来拦截触摸事件，持有手势监听者。
    @SuppressLint("NewApi")
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The detector sees the event only when the superclass already wants to intercept, because
        // && skips its right side after a false left side.
        return super.onInterceptTouchEvent(ev) && gestureDetector.onTouchEvent(ev);
    }

    // 在派发触摸事件时，检查触发滑动功能有误，如有，回调滑动接口
    private float downX;
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                break;
            case MotionEvent.ACTION_UP:
                // 通过记录的滑动速度，以及手势监听取出的滑动的坐标方法，
                if (downX - ev.getX() < 0) {
                    if (flingSpeed > velocityThreshold || ev.getX() - downX > distanceThreshold) {
                        if (this.scrollListener != null) {
                            this.scrollListener.onScrollPrevious();
                        }
                    }
                } else if (flingSpeed > velocityThreshold || downX - ev.getX() > distanceThreshold) {
                    if (this.scrollListener != null) {
                        this.scrollListener.onScrollNext();
                    }
                }
            default:
                break;
        }
        // Always passes the event on, so the view's normal scrolling still happens alongside the
        // callbacks.
        return super.onTouchEvent(ev);
    }

    /**
     * 以自身的maxOverScrollX替换传入的X轴极限滑动距离
     *
     * @param deltaX                  X轴上的减少量（滑动距离）
     * @param deltaY                  Y轴上的减少量（滑动距离）
     * @param scrollX                 在X轴上的实际滑动位置
     * @param scrollY                 在Y轴上的实际滑动位置（对HorizontalScrollView舍弃不用）
     * @param scrollRangeX            X轴上的滑动范围
     * @param scrollRangeY            Y轴上的滑动范围（对HorizontalScrollView舍弃不用）
     * @param maxOverScrollXRequested 传入的X轴极限滑动距离（不使用）
     * @param maxOverScrollY          Y轴上的极限滑动距离（对HorizontalScrollView舍弃不用）
     * @param isTouchEvent            本次滑动是是否由Touch事件触发
     */
    @SuppressLint("NewApi")
    @Override
    protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX, int scrollRangeY, int maxOverScrollXRequested, int maxOverScrollY, boolean isTouchEvent) {
        return super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY, maxOverScrollX, maxOverScrollY, isTouchEvent);
    }

    protected BouncyHScrollView() {
        super(null);
        gestureDetector = new GestureDetector(getContext(), new YScrollDetector());
    }

    // 滑动监听类，在外部设置实际的调用接口，在tabNavigationIndicator中回调
    private HorizontalScrollViewListener scrollListener;

    /**
     * The listener may be null; each callback is then skipped.
     */
    public void setHorizontalScrollListener(HorizontalScrollViewListener listener) {
        this.scrollListener = listener;
    }

    /**
     * Hands scroll events to the default listener behaviour without adding handling of its own.
     */
    class YScrollDetector extends GestureDetector.SimpleOnGestureListener
    {
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            return super.onScroll(e1, e2, distanceX, distanceY);
        }
    }

    /**
     * Next means the finger was released left of its down point, previous means right of it.
     */
    public interface HorizontalScrollViewListener{
        void onScrollNext();
        void onScrollPrevious();
    }
}
