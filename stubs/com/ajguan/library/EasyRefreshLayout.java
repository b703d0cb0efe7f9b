// Stand-in for EasyRefreshLayout (com.ajguan.library): a layout around one scrolling view that calls its
// listeners' onRefreshing when pulled down at the top, and onLoadMore when a list inside reaches its end.
package com.ajguan.library;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Unlike the library, which adds a pull-down header view and a load-more footer, this stub draws
 * neither: refreshing and loading more only set flags and call the listeners.
 */
public class EasyRefreshLayout extends FrameLayout {

    public interface OnRefreshListener {
        void onRefreshing();
    }

    public interface LoadMoreEvent {
        void onLoadMore();
    }

    public interface EasyEvent extends OnRefreshListener, LoadMoreEvent {
    }

    private final List<EasyEvent> events = new ArrayList<>();
    private LoadModel loadMoreModel = LoadModel.COMMON_MODEL;
    private boolean refreshing;
    private boolean loadingMore;
    private float downY;
    private boolean pulling;

    public EasyRefreshLayout(Context context) {
        this(context, null);
    }

    public EasyRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addEasyEvent(EasyEvent event) {
        events.add(event);
    }

    public void setLoadMoreModel(LoadModel model) {
        loadMoreModel = model;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    /** Refreshes as if pulled: every listener's onRefreshing runs. */
    public void autoRefresh() {
        if (refreshing) return;
        refreshing = true;
        for (EasyEvent event : new ArrayList<>(events)) event.onRefreshing();
    }

    public void refreshComplete() {
        refreshing = false;
    }

    public void loadMoreComplete() {
        loadingMore = false;
    }

    public void loadMoreFail() {
        loadingMore = false;
    }

    private View content() {
        return getChildCount() == 0 ? null : getChildAt(0);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        View content = content();
        if (content instanceof RecyclerView) {
            ((RecyclerView) content).addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    if (newState == RecyclerView.SCROLL_STATE_IDLE && !recyclerView.canScrollVertically(1)) {
                        loadMore();
                    }
                }
            });
        }
    }

    private void loadMore() {
        // ADVANCE_MODEL acts like COMMON_MODEL here, so loading starts only once the list can
        // scroll no further, whereas the library's advance mode starts before the end.
        if (loadMoreModel == LoadModel.NONE || loadingMore || refreshing) return;
        loadingMore = true;
        for (EasyEvent event : new ArrayList<>(events)) event.onLoadMore();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        View content = content();
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
            pulling = false;
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE && content != null && !refreshing) {
            boolean atTop = !content.canScrollVertically(-1);
            if (atTop && ev.getY() - downY > getResources().getDisplayMetrics().density * 8) {
                pulling = true;
                return true;
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                return true;
            case MotionEvent.ACTION_UP:
                if (pulling && ev.getY() - downY > getResources().getDisplayMetrics().density * 60) {
                    autoRefresh();
                }
                pulling = false;
                return true;
            default:
                return pulling || super.onTouchEvent(ev);
        }
    }
}
