/*
 * Supplies the PagedList state of a paged list fragment from public fields. The getters hand back
 * recyclerView, pageIndex, pageCount and pageSize, and setRefresh and setPageCount write them.
 * When a load finishes, onRefreshViewComplete runs the YFragmentV4 hook and then
 * PagedList.endLoad, which stops the pull or load-more indicator that isRefresh selects.
 */
package com.cn.melritia.custom;

import android.os.Bundle;

import com.jcodecraeer.xrecyclerview.XRecyclerView;

/**
 * Base of the paged XRecyclerView lists (the paging itself: PagedList); the subclasses set
 * recyclerView, pageIndex and isRefresh and read the paging block of each answer through
 * updatePageInfo.
 */
public abstract class XRecyclerViewPageBaseFragment extends YFragmentV4 implements PagedList {

    public XRecyclerView recyclerView;
    /** True while page 1 is being (re)loaded, false for a load-more. */
    public boolean isRefresh = true;
    /** The next page to ask for (1-based). */
    public int pageIndex = 1;
    public int pageCount = 1;
    public int pageSize = 20;
    /**
     * This field hides YFragmentV4's startFragmentTime of the same name, so code reading it
     * through a YFragmentV4 reference sees the other field.
     */
    public long startFragmentTime;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stamped in onCreate, so it measures from the fragment's creation rather than from when
        // the instance was constructed.
        startFragmentTime = System.currentTimeMillis();
    }

    @Override
    public XRecyclerView pagedView() {
        return recyclerView;
    }

    @Override
    public void setRefresh(boolean refresh) {
        isRefresh = refresh;
    }

    @Override
    public int nextPage() {
        return pageIndex;
    }

    @Override
    public int pageCount() {
        return pageCount;
    }

    @Override
    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }

    @Override
    public int pageSize() {
        return pageSize;
    }

    /** Ends the indicator of the load that has finished. */
    @Override
    public void onRefreshViewComplete() {
        super.onRefreshViewComplete();
        PagedList.endLoad(recyclerView, isRefresh);
    }
}
