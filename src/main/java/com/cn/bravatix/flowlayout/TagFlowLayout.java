/*
 * Fills the layout with one view per adapter item and gives each view a click handler that first
 * toggles its selected state and then tells the listener. Selection lives only in each child's
 * selected flag, so populate(), which replaces every child, clears all selections.
 */
package com.cn.bravatix.flowlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * A FlowLayout of tags made by a TagAdapter: a tapped tag is reported to the listener and,
 * while fewer than the maximum are selected, toggled selected.
 */
public class TagFlowLayout extends FlowLayout {
    private TagAdapter<?> adapter;
    private OnTagClickListener onTagClickListener;
    /**
     * -1 means no limit; 1 makes the tags act like radio buttons.
     */
    private int maxSelectCount = -1;

    public interface OnTagClickListener {
        boolean onTagClick(View view, int position, FlowLayout parent);
    }

    public TagFlowLayout(Context context) {
        this(context, null);
    }

    public TagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(TagAdapter<?> adapter) {
        this.adapter = adapter;
        adapter.attach(this);
        populate();
    }

    /** At most this many tags are selected at once; -1 for no limit, 0 for no selection. */
    public void setMaxSelectCount(int count) {
        maxSelectCount = count;
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        onTagClickListener = listener;
    }

    void populate() {
        removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            View tag = makeView(adapter, i);
            // Captured so that each click handler reports the position its tag was made for.
            final int position = i;
            tag.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The selection changes before the listener runs, and the listener's boolean
                    // result is ignored.
                    toggle(v);
                    if (onTagClickListener != null) {
                        onTagClickListener.onTagClick(v, position, TagFlowLayout.this);
                    }
                }
            });
            addView(tag);
        }
    }

    /**
     * A generic helper ties the item type to the adapter's getView, which the wildcard field alone
     * cannot do.
     */
    private <T> View makeView(TagAdapter<T> adapter, int position) {
        return adapter.getView(this, position, adapter.getItem(position));
    }

    private void toggle(View tag) {
        if (tag.isSelected()) {
            tag.setSelected(false);
            return;
        }
        // With a maximum of one, selecting a tag first clears the others, so a new tap moves the
        // selection.
        if (maxSelectCount == 1) {
            for (int i = 0; i < getChildCount(); i++) {
                getChildAt(i).setSelected(false);
            }
        } else if (maxSelectCount >= 0 && selectedCount() >= maxSelectCount) {
            return;
        }
        tag.setSelected(true);
    }

    private int selectedCount() {
        int count = 0;
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i).isSelected()) {
                count++;
            }
        }
        return count;
    }
}
