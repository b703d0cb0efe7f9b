/*
 * Holds the list behind a TagFlowLayout and, once setAdapter has attached it, rebuilds that layout
 * on notifyDataChanged.
 */
package com.cn.bravatix.flowlayout;

import android.view.View;

import java.util.List;

/** Makes one tag view per item of a list that the owner may change and then announce. */
public abstract class TagAdapter<T> {
    /**
     * The list is shared with the caller, who changes it and then calls notifyDataChanged.
     */
    private final List<T> data;
    private TagFlowLayout layout;

    public TagAdapter(List<T> data) {
        this.data = data;
    }

    public int getCount() {
        return data == null ? 0 : data.size();
    }

    public T getItem(int position) {
        return data.get(position);
    }

    public abstract View getView(FlowLayout parent, int position, T t);

    /** Rebuilds the tags after the list changed. */
    public void notifyDataChanged() {
        // Does nothing before the adapter has been attached to a layout.
        if (layout != null) {
            layout.populate();
        }
    }

    void attach(TagFlowLayout layout) {
        this.layout = layout;
    }
}
