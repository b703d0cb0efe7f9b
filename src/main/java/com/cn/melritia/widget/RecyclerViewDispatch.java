package com.cn.melritia.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * RecyclerView that reports each touch event it receives to an optional listener before normal
 * dispatch.
 */
public class RecyclerViewDispatch extends RecyclerView{
    private OnRecyclerViewDispatch dispatchListener;
    public RecyclerViewDispatch(Context context) {
        super(context);
    }

    public RecyclerViewDispatch(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public RecyclerViewDispatch(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Called for every event of a gesture (down, moves, up), before children or scrolling see
        // it and whatever they return; with no listener set, dispatch is unchanged.
        if (dispatchListener != null) {
            dispatchListener.onDispatch();
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 设置监听
     * @param dispatchListener
     */
    public void setOnRecyclerViewDispatch(OnRecyclerViewDispatch dispatchListener) {
        // Replaces any earlier listener; null stops the callbacks.
        this.dispatchListener = dispatchListener;
    }

    public interface  OnRecyclerViewDispatch{
        void onDispatch();
    }

}
