package com.cn.melritia.dialog;

import com.jcodecraeer.xrecyclerview.XRecyclerView;

class DialogWeekStarDetail$2 implements XRecyclerView.LoadingListener {

    DialogWeekStarDetail dialog;

    /**
     * Load-more fetches nothing; only refresh requests the ranking again.
     */
    @Override
    public void onLoadMore() {
        dialog.recyclerView.refreshComplete();
    }

    @Override
    public void onRefresh() {
        dialog.loadGiftRank();
    }
}
