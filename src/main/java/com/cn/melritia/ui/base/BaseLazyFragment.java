/*
 * Defers a fragment's first data load until it is visible with its view and activity created,
 * calling lazyLoad at most once and onVisible on later visible hints. A hint that arrives before
 * setup sets pendingLoad so onResume performs the load.
 */
package com.cn.melritia.ui.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

/**
 * 需要数据懒加载的Fragment实现此类
 */
public abstract class BaseLazyFragment extends BaseFragment {

    /**
     * 是否执行过数据加载
     */
    private boolean lazyLoaded;

    /**
     * 是否进行数据加载
     */
    private boolean pendingLoad;

    /**
     * 当前fragment是否界面初始化
     */
    private boolean viewCreated;

    /**
     * 当前fragment是否activity初始化
     */
    private boolean activityCreated;

    public abstract void lazyLoad();

    public abstract void onVisible();

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activityCreated = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (pendingLoad && !lazyLoaded) {
            lazyLoaded = true;
            lazyLoad();
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewCreated = true;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Visible with view and activity ready: load now. Visible before either is ready: defer to
        // onResume. Any other visible call, including each one after the load, goes to onVisible.
        if (isVisibleToUser && viewCreated && activityCreated && !lazyLoaded) {
            lazyLoaded = true;
            lazyLoad();
        } else if (isVisibleToUser && !viewCreated && !activityCreated && !lazyLoaded) {
            pendingLoad = true;
        } else if (isVisibleToUser) {
            onVisible();
        }
    }
}
