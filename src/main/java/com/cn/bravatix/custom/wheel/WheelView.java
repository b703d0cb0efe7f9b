/*
 * Shows visibleItems rows built by the adapter and centred on currentItem, and rebuilds every row
 * whenever the adapter, the row count or the current item changes. Dragging is turned into
 * whole-row steps that go through setCurrentItem, which clamps the index and then notifies the
 * listeners with the old and new index.
 */
package com.cn.bravatix.custom.wheel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical picker: the current item sits in the middle row between its neighbours; dragging up
 * or down by a row's height moves to the next or previous item, and the listeners hear of each
 * change.
 */
public class WheelView extends LinearLayout {
    /**
     * Called in the order they were added; a copy is iterated, so a listener may add another
     * during a call.
     */
    private final List<OnWheelChangedListener> changingListeners = new ArrayList<>();
    private AbstractWheelTextAdapter adapter;
    private int visibleItems = 5;
    private int currentItem;
    private float lastY;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setViewAdapter(AbstractWheelTextAdapter adapter) {
        this.adapter = adapter;
        // Keeps the current index in range for the new adapter; an empty adapter gives 0.
        currentItem = Math.max(0, Math.min(currentItem, adapter.getItemsCount() - 1));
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
        if (adapter == null || adapter.getItemsCount() == 0) {
            return;
        }
        index = Math.max(0, Math.min(index, adapter.getItemsCount() - 1));
        // Setting the same index again notifies nobody.
        if (index == currentItem) {
            return;
        }
        int old = currentItem;
        currentItem = index;
        rebuild();
        for (OnWheelChangedListener listener : new ArrayList<>(changingListeners)) {
            listener.onChanged(this, old, index);
        }
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    private void rebuild() {
        removeAllViews();
        if (adapter == null) {
            return;
        }
        // An odd count such as 5 shows two rows above the current one and two below; an even count
        // such as 4 also shows 5 rows, since half is 2.
        int half = visibleItems / 2;
        for (int i = currentItem - half; i <= currentItem + half; i++) {
            TextView row;
            if (i >= 0 && i < adapter.getItemsCount()) {
                row = adapter.getItemView(i);
                row.setAlpha(i == currentItem ? 1f : 0.4f);
            } else {
                // Blank rows fill the positions before the first item and after the last, so the
                // current item stays in the middle row.
                row = new TextView(getContext());
            }
            // A height of 0 with weight 1 shares the view's height equally among the rows.
            addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Example: a height of 500 with 5 visible items gives 100-pixel rows; both divisions are
        // kept at 1 or more so that nothing divides by zero.
        int rowHeight = Math.max(1, getHeight() / Math.max(1, visibleItems));
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                // Keeps a scrolling parent from taking over the drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                float dy = event.getY() - lastY;
                if (Math.abs(dy) >= rowHeight) {
                    // Dragging down 230 pixels with 100-pixel rows gives 2 steps and moves to the
                    // item two above; the 30-pixel remainder carries over to the next move.
                    int steps = (int) (dy / rowHeight);
                    lastY += steps * rowHeight;
                    setCurrentItem(currentItem - steps);
                }
                return true;
            default:
                return true;
        }
    }
}
