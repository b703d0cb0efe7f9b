/*
 * Overrides touch interception so the list only takes over gestures that start between two
 * configurable heights and are not mainly sideways.
 */
package com.cn.melritia.widget.room;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * @desc 主要处理touch事件的RecyclerView
 */
public class LivePagerRecyclerView extends RecyclerView {

    private float  touchDownY;  //手指按下Y坐标
    private float  touchDownX;   //手指按下X坐标
    private float topBound;
    private float bottomBound;

    public LivePagerRecyclerView(Context context) {
        super(context);
    }

    /**
     * Both bounds start at 0, so until this is called almost every press is left to children; with
     * bounds 200 and 1600, a press at raw Y 100 is never intercepted.
     */
    public void setBounds(float topBound, float bottomBound) {
        this.topBound = topBound;
        this.bottomBound = bottomBound;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        if (e.getAction() == MotionEvent.ACTION_DOWN) {
            // Stored once per gesture and reused by every later event of it.
            touchDownY = e.getRawY();
            touchDownX = e.getRawX();
        }

        // 按下位置在 topBound 之上或 bottomBound 之下时不拦截
        if (touchDownY < topBound || touchDownY > bottomBound) {
            return false;
        }

        //左右滑动
        if (e.getAction() == MotionEvent.ACTION_MOVE
                && Math.abs(e.getX() - touchDownX) > 15
                && Math.abs(e.getY() - touchDownY) < 100) {
            return false;
        }
        return super.onInterceptTouchEvent(e);
    }

    public LivePagerRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public LivePagerRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

}
