package com.cn.melritia.dialog;

import com.jcodecraeer.xrecyclerview.XRecyclerView;

class DialogMyTask$2 implements XRecyclerView.LoadingListener {
    DialogMyTask outer;

    @Override
    public void onRefresh() {
        // Pull-to-refresh reloads the whole list.
        outer.loadTaskList();
    }

    @Override
    public void onLoadMore() {
        // Load-more fetches nothing.
        outer.recyclerView.refreshComplete();
    }
}
