/*
 * Wraps a StickyGridHeadersSimpleAdapter in SectionAdapter, which turns header rows and items into
 * one flat list of grid cells, and after each draw paints a copy of the current section's header
 * over the top edge. The pinned view is never added as a child; it is measured, laid out and drawn
 * by hand, and kept while the top section's header id stays the same.
 */
package com.cn.bravatix.stickygridheaders;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A grid that puts a header before each section of a StickyGridHeadersSimpleAdapter's items
 * (in one column) and keeps the header of the section at the top pinned while it scrolls.
 */
public class StickyGridHeadersGridView extends GridView {
    private StickyGridHeadersSimpleAdapter sections;
    private View pinnedHeader;
    /**
     * No header is pinned yet; the null check in dispatchDraw triggers the first fetch.
     */
    private long pinnedHeaderId = Long.MIN_VALUE;

    public StickyGridHeadersGridView(Context context) {
        super(context);
    }

    public StickyGridHeadersGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (adapter instanceof StickyGridHeadersSimpleAdapter) {
            sections = (StickyGridHeadersSimpleAdapter) adapter;
            // The grid only ever sees the flattened rows; any other adapter is set as it is and
            // nothing is pinned.
            super.setAdapter(new SectionAdapter(sections));
        } else {
            sections = null;
            super.setAdapter(adapter);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // sections is set only together with a SectionAdapter, so the cast holds.
        SectionAdapter adapter = sections == null ? null : (SectionAdapter) getAdapter();
        if (adapter == null || getChildCount() == 0 || adapter.getCount() == 0) {
            return;
        }
        int first = getFirstVisiblePosition();
        // While the first row is fully visible at the top, the real header shows and nothing is
        // pinned.
        if (first == 0 && getChildAt(0).getTop() >= getPaddingTop()) {
            return;
        }
        // For a header row itemOf gives its section's first item, so either kind of row finds the
        // same header id.
        int item = adapter.itemOf(first);
        long headerId = sections.getHeaderId(item);
        // The old view is passed back for reuse and replaced only when the top section changes.
        if (pinnedHeader == null || headerId != pinnedHeaderId) {
            pinnedHeader = sections.getHeaderView(item, pinnedHeader, this);
            pinnedHeaderId = headerId;
        }
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        // Exact content width and free height, since no parent ever measures this view.
        pinnedHeader.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        pinnedHeader.layout(0, 0, width, pinnedHeader.getMeasuredHeight());
        canvas.save();
        // Drawn at the padded top-left corner after the children, so it covers them.
        canvas.translate(getPaddingLeft(), getPaddingTop());
        pinnedHeader.draw(canvas);
        canvas.restore();
    }

    /** The section items with a header row before each section. */
    private static class SectionAdapter extends BaseAdapter {
        private final StickyGridHeadersSimpleAdapter sections;
        /** For each row: the item position, or -1 - item position for a header row. */
        private final List<Integer> rows = new ArrayList<>();

        SectionAdapter(StickyGridHeadersSimpleAdapter sections) {
            this.sections = sections;
            build();
            // Changes in the wrapped adapter rebuild the rows before the grid is told, so row
            // positions stay in step with the items.
            sections.registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    build();
                    notifyDataSetChanged();
                }
            });
        }

        /**
         * Header ids A, A, B give rows -1, 0, 1, -3, 2: a header before item 0 and another before
         * item 2.
         */
        private void build() {
            rows.clear();
            for (int i = 0; i < sections.getCount(); i++) {
                if (i == 0 || sections.getHeaderId(i) != sections.getHeaderId(i - 1)) {
                    rows.add(-1 - i);
                }
                rows.add(i);
            }
        }

        int itemOf(int row) {
            int value = rows.get(row);
            // A header value of -3 decodes to item 2, the first item of its section.
            return value < 0 ? -1 - value : value;
        }

        @Override
        public int getCount() {
            return rows.size();
        }

        @Override
        public Object getItem(int row) {
            return sections.getItem(itemOf(row));
        }

        @Override
        public long getItemId(int row) {
            // The row index serves as id, so ids shift whenever header rows are added or removed.
            return row;
        }

        @Override
        public int getViewTypeCount() {
            // Separate view types keep header views from being recycled as item views and the
            // other way round.
            return 2;
        }

        @Override
        public int getItemViewType(int row) {
            return rows.get(row) < 0 ? 1 : 0;
        }

        @Override
        public boolean isEnabled(int row) {
            // Header rows are never clickable.
            return rows.get(row) >= 0 && sections.isEnabled(itemOf(row));
        }

        @Override
        public boolean areAllItemsEnabled() {
            return false;
        }

        @Override
        public View getView(int row, View convertView, ViewGroup parent) {
            if (rows.get(row) < 0) {
                // The section's header is built for its first item.
                return sections.getHeaderView(itemOf(row), convertView, parent);
            }
            return sections.getView(itemOf(row), convertView, parent);
        }
    }
}
