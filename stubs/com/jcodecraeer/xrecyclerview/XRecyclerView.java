// Stand-in for XRecyclerView (com.jcodecraeer.xrecyclerview): a RecyclerView with a pull-to-refresh header,
// extra header views, views put in at given rows, a load-more footer, an empty view and their callbacks.
package com.jcodecraeer.xrecyclerview;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class XRecyclerView extends RecyclerView {
    private static final int TYPE_REFRESH_HEADER = -5;
    private static final int TYPE_FOOTER = -3;
    private static final int TYPE_HEADER_BASE = 100000;
    private static final int TYPE_ITEM_VIEW_BASE = 200000;

    public interface LoadingListener {
        void onRefresh();

        void onLoadMore();
    }

    /** A view shown as its own row at a given adapter position, under a key of the caller's. */
    static final class ItemView {
        final int key;
        final View view;
        final int position;

        ItemView(int key, View view, int position) {
            this.key = key;
            this.view = view;
            this.position = position;
        }
    }

    private final List<View> headerViews = new ArrayList<>();
    final List<ItemView> itemViews = new ArrayList<>();
    private final TextView refreshHeader;
    private final TextView loadingFooter;
    private WrapAdapter wrapAdapter;
    private View emptyView;
    private LoadingListener loadingListener;
    private boolean pullRefreshEnabled = true;
    private boolean loadingMoreEnabled = true;
    private boolean isRefreshing;
    private boolean isLoadingData;
    private float lastY = -1;
    private float pulled;

    private final AdapterDataObserver dataObserver = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            if (wrapAdapter != null) wrapAdapter.notifyDataSetChanged();
            checkEmpty();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            onChanged();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            onChanged();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            onChanged();
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            onChanged();
        }
    };

    public XRecyclerView(Context context) {
        this(context, null);
    }

    public XRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public XRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The refresh header and load-more footer here are plain centered text rows that show
        // "...", unlike XRecyclerView's animated arrow header and progress footer.
        refreshHeader = rowText(context);
        loadingFooter = rowText(context);
    }

    private static TextView rowText(Context context) {
        TextView view = new TextView(context);
        view.setGravity(Gravity.CENTER);
        view.setVisibility(GONE);
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return view;
    }

    public void setLoadingListener(LoadingListener listener) {
        loadingListener = listener;
    }

    public void setPullRefreshEnabled(boolean enabled) {
        pullRefreshEnabled = enabled;
    }

    public boolean isLoadingMoreEnabled() {
        return loadingMoreEnabled;
    }

    public void setLoadingMoreEnabled(boolean enabled) {
        loadingMoreEnabled = enabled;
        if (!enabled) loadingFooter.setVisibility(GONE);
    }

    public void addHeaderView(View view) {
        headerViews.add(view);
        if (wrapAdapter != null) wrapAdapter.notifyDataSetChanged();
    }

    public void setEmptyView(View emptyView) {
        this.emptyView = emptyView;
        checkEmpty();
    }

    public View getEmptyView() {
        return emptyView;
    }

    /** Starts a refresh as if the list were pulled down: the listener's onRefresh runs. */
    public void refresh() {
        if (pullRefreshEnabled && loadingListener != null && !isRefreshing) {
            isRefreshing = true;
            refreshHeader.setText("...");
            refreshHeader.setVisibility(VISIBLE);
            scrollToPosition(0);
            loadingListener.onRefresh();
        }
    }

    public void refreshComplete() {
        isRefreshing = false;
        refreshHeader.setVisibility(GONE);
        loadMoreComplete();
    }

    public void loadMoreComplete() {
        isLoadingData = false;
        loadingFooter.setVisibility(GONE);
    }

    @Override
    public void setAdapter(Adapter adapter) {
        Adapter old = getAdapter();
        if (old != null) old.unregisterAdapterDataObserver(dataObserver);
        wrapAdapter = adapter == null ? null : new WrapAdapter(adapter);
        super.setAdapter(wrapAdapter);
        if (adapter != null) adapter.registerAdapterDataObserver(dataObserver);
        checkEmpty();
    }

    /** The adapter given to setAdapter (not its wrapper). */
    @Override
    public Adapter getAdapter() {
        return wrapAdapter == null ? null : wrapAdapter.adapter;
    }

    private void checkEmpty() {
        if (emptyView == null || wrapAdapter == null) return;
        boolean empty = wrapAdapter.adapter.getItemCount() == 0;
        emptyView.setVisibility(empty ? VISIBLE : GONE);
        setVisibility(empty ? GONE : VISIBLE);
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state != SCROLL_STATE_IDLE || loadingListener == null || isLoadingData || isRefreshing || !loadingMoreEnabled) {
            return;
        }
        LayoutManager layoutManager = getLayoutManager();
        if (layoutManager == null || wrapAdapter == null) return;
        int last;
        if (layoutManager instanceof LinearLayoutManager) {
            last = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            int[] into = ((StaggeredGridLayoutManager) layoutManager).findLastVisibleItemPositions(null);
            last = into[0];
            for (int value : into) last = Math.max(last, value);
        } else {
            return;
        }
        // the footer row is the last one; loading starts once the last data row shows
        if (last >= wrapAdapter.getItemCount() - 2 && wrapAdapter.adapter.getItemCount() > 0) {
            isLoadingData = true;
            loadingFooter.setText("...");
            loadingFooter.setVisibility(VISIBLE);
            loadingListener.onLoadMore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getRawY();
                pulled = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                if (lastY == -1) lastY = ev.getRawY();
                float deltaY = ev.getRawY() - lastY;
                lastY = ev.getRawY();
                if (!canScrollVertically(-1) && pullRefreshEnabled && !isRefreshing) {
                    pulled = Math.max(0, pulled + deltaY);
                }
                break;
            default:
                lastY = -1;
                // Only the pull distance is counted here, and no header grows under the finger as
                // in XRecyclerView; lifting after more than 60 dp of pull at the top starts
                // refresh(), which is more than 120 px at density 2.
                if (pulled > getResources().getDisplayMetrics().density * 60) {
                    pulled = 0;
                    refresh();
                }
                pulled = 0;
                break;
        }
        return super.onTouchEvent(ev);
    }

    private List<ItemView> sortedItemViews() {
        List<ItemView> sorted = new ArrayList<>(itemViews);
        Collections.sort(sorted, new Comparator<ItemView>() {
            @Override
            public int compare(ItemView a, ItemView b) {
                return a.position - b.position;
            }
        });
        return sorted;
    }

    private static class SimpleViewHolder extends ViewHolder {
        SimpleViewHolder(View itemView) {
            super(itemView);
        }
    }

    /** Rows: the refresh header, the header views, the adapter's rows with the item views put in, the footer. */
    private class WrapAdapter extends Adapter<ViewHolder> {
        final Adapter adapter;

        WrapAdapter(Adapter adapter) {
            this.adapter = adapter;
        }

        private int contentStart() {
            return 1 + headerViews.size();
        }

        /** The item view at this adapter position, or null; where no item view is, the adapter row in out[0]. */
        private ItemView itemViewAt(int position, int[] out) {
            int dataIndex = position - contentStart();
            int end = contentStart() + adapter.getItemCount();
            int i = 0;
            for (ItemView itemView : sortedItemViews()) {
                int at = Math.min(itemView.position, end + i);
                if (at == position) return itemView;
                if (at < position) dataIndex--;
                i++;
            }
            out[0] = dataIndex;
            return null;
        }

        @Override
        public int getItemCount() {
            return contentStart() + adapter.getItemCount() + itemViews.size() + 1;
        }

        @Override
        public int getItemViewType(int position) {
            if (position == 0) return TYPE_REFRESH_HEADER;
            if (position < contentStart()) return TYPE_HEADER_BASE + position - 1;
            if (position == getItemCount() - 1) return TYPE_FOOTER;
            int[] out = new int[1];
            ItemView itemView = itemViewAt(position, out);
            if (itemView != null) return TYPE_ITEM_VIEW_BASE + itemView.key;
            return adapter.getItemViewType(out[0]);
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = null;
            if (viewType == TYPE_REFRESH_HEADER) view = refreshHeader;
            else if (viewType == TYPE_FOOTER) view = loadingFooter;
            else if (viewType >= TYPE_ITEM_VIEW_BASE) {
                for (ItemView itemView : itemViews) {
                    if (TYPE_ITEM_VIEW_BASE + itemView.key == viewType) view = itemView.view;
                }
            } else if (viewType >= TYPE_HEADER_BASE) view = headerViews.get(viewType - TYPE_HEADER_BASE);
            if (view == null) return adapter.onCreateViewHolder(parent, viewType);
            if (view.getParent() instanceof ViewGroup) ((ViewGroup) view.getParent()).removeView(view);
            if (view.getLayoutParams() == null || !(view.getLayoutParams() instanceof RecyclerView.LayoutParams)) {
                view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            return new SimpleViewHolder(view);
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            if (holder instanceof SimpleViewHolder) return;
            int[] out = new int[1];
            itemViewAt(position, out);
            adapter.onBindViewHolder(holder, out[0]);
        }

        @Override
        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
            adapter.onAttachedToRecyclerView(recyclerView);
            LayoutManager manager = recyclerView.getLayoutManager();
            if (manager instanceof GridLayoutManager) {
                final GridLayoutManager gridManager = (GridLayoutManager) manager;
                gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        int type = getItemViewType(position);
                        boolean own = type == TYPE_REFRESH_HEADER || type == TYPE_FOOTER || type >= TYPE_HEADER_BASE;
                        return own ? gridManager.getSpanCount() : 1;
                    }
                });
            }
        }
    }

    void notifyRowsChanged() {
        if (wrapAdapter != null) wrapAdapter.notifyDataSetChanged();
    }
}
