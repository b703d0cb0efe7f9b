package com.cn.bravatix.custom.wheel;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Picker wheel: shows visibleItems rows with the current item in the middle (in bold colour);
 * dragging up or down by a row's height moves the current item by one.
 */
public class WheelView extends LinearLayout {

    private AbstractWheelTextAdapter viewAdapter;
    private int visibleItems = 5;
    private int currentItem;
    private final List<OnWheelChangedListener> changingListeners = new ArrayList<>();
    private float lastY;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setViewAdapter(AbstractWheelTextAdapter viewAdapter) {
        this.viewAdapter = viewAdapter;
        currentItem = Math.max(0, Math.min(currentItem, count() - 1));
        rebuild();
    }

    public void setVisibleItems(int count) {
        visibleItems = count;
        rebuild();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int index) {
        setCurrentItem(index, false);
    }

    public void setCurrentItem(int index, boolean animated) {
        if (count() == 0) return;
        index = Math.max(0, Math.min(index, count() - 1));
        if (index == currentItem) return;
        int old = currentItem;
        currentItem = index;
        rebuild();
        for (OnWheelChangedListener listener : new ArrayList<>(changingListeners)) {
            listener.onChanged(this, old, currentItem);
        }
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    private int count() {
        return viewAdapter == null ? 0 : viewAdapter.getItemsCount();
    }

    private void rebuild() {
        if (viewAdapter == null) return;
        int half = visibleItems / 2;
        for (int row = 0; row < visibleItems; row++) {
            TextView old = row < getChildCount() ? (TextView) getChildAt(row) : null;
            TextView view = viewAdapter.getItem(currentItem - half + row, old);
            if (row == half) view.setTextColor(Color.BLACK);
            if (old == null) addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        }
        while (getChildCount() > visibleItems) removeViewAt(getChildCount() - 1);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                float rowHeight = Math.max(1f, getHeight() / (float) Math.max(1, visibleItems));
                int rows = (int) ((lastY - event.getY()) / rowHeight);
                if (rows != 0) {
                    setCurrentItem(currentItem + rows);
                    lastY -= rows * rowHeight;
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
