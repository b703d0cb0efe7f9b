/*
 * A GridView that measures itself at full content height so it can sit inside a ScrollView. An
 * optional listener decides whether touches on empty space or dividers are consumed. onMeasure
 * passes a huge AT_MOST height, and onTouchEvent checks pointToPosition before asking the
 * listener.
 */
package com.cn.bravatix.custom.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.GridView;

/**
 * 说明：不滑动的GridView，嵌入到ScrollView
 */
public class YNoScrollGridView extends GridView {

    public YNoScrollGridView(Context context) {
        super(context);
    }

    public YNoScrollGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public YNoScrollGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Integer.MAX_VALUE >> 2 is the largest size that fits in a MeasureSpec's size bits. With
        // AT_MOST, the grid therefore sizes itself to all its rows instead of one screen.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }

    private OnTouchInvalidPositionListener touchInvalidPosListener;

    /**
     * 当触摸点在 GridView 的无效区（即空白区或分割线上）时，由监听器决定是否“消耗”此点击事件
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (touchInvalidPosListener == null)
            return super.onTouchEvent(ev);
        if (pointToPosition((int) ev.getX(), (int) ev.getY()) == INVALID_POSITION) {
            // The grid still processes the event, but the listener's answer is returned in place
            // of the grid's own.
            super.onTouchEvent(ev);
            return touchInvalidPosListener.onTouchInvalidPosition(ev.getActionMasked());
        }
        return super.onTouchEvent(ev);
    }

    public void setTouchInvalidPosListener(OnTouchInvalidPositionListener listener) {
        touchInvalidPosListener = listener;
    }

    /**
     * 触摸无效位置事件
     */
    public interface OnTouchInvalidPositionListener {

        /**
         * 当触摸无效位置时触发此事件
         *
         * @param motionEvent 当前触摸事件的动作(getActionMasked())
         * @return true 停止事件冒泡, false 允许事件冒泡
         */
        boolean onTouchInvalidPosition(int motionEvent);

    }
}
