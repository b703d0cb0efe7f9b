/*
 * Runs a fragment's first load only when the user actually sees it. onShown is reached from three
 * paths: setUserVisibleHint (pager tabs), onResume, and onHiddenChanged (show/hide transactions).
 * The first call runs loadData, and every later one runs onVisibleResume. Destroying the view
 * resets the flag, so a rebuilt view loads again. A single LoadSir service wraps the first target
 * view and switches it between loading, success and error states.
 */
package com.cn.melritia.custom;

import android.view.View;

import com.cn.melritia.widget.loadsir.ErrorCallback;
import com.cn.melritia.widget.loadsir.LoadingCallback;
import com.kingja.loadsir.callback.Callback;
import com.kingja.loadsir.callback.SuccessCallback;
import com.kingja.loadsir.core.LoadService;
import com.kingja.loadsir.core.LoadSir;

/**
 * Fragment base that loads its data the first time it is shown to the user (loadData) and is told
 * each later time it comes back into view (onVisibleResume). A list view can be put in the loading
 * or retry state; a tap on the retry state calls onReloadView.
 */
public abstract class YLazyFragmentV4 extends YFragmentV4 {

    /**
     * Whether loadData has run for the current view; onDestroyView resets it to false.
     */
    private boolean loaded;
    private LoadService loadService;

    public abstract void loadData();

    public void onVisibleResume() {
    }

    public void onReloadView(View v) {
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The hint can change before the fragment resumes; that case is handled later in onResume.
        if (isVisibleToUser && isResumed()) {
            onShown();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // A hidden fragment or an off-screen pager page is resumed without being shown, so it does
        // not count.
        if (getUserVisibleHint() && !isHidden()) {
            onShown();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Only a resumed fragment reacts to being un-hidden.
        if (!hidden && isResumed()) {
            onShown();
        }
    }

    private void onShown() {
        // The first show triggers the load and every later show is only a resume notice, e.g.
        // switching to a tab, away and back gives loadData, then onVisibleResume.
        if (!loaded) {
            loaded = true;
            loadData();
        } else {
            onVisibleResume();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A new view starts unloaded, and its LoadSir service must wrap the new target.
        loaded = false;
        loadService = null;
    }

    private LoadService loadServiceOf(View target) {
        // Registered once on the first target passed; later calls reuse it even if they pass a
        // different view.
        if (loadService == null) {
            loadService = LoadSir.getDefault().register(target, new Callback.OnReloadListener() {
                @Override
                public void onReload(View view) {
                    onReloadView(view);
                }
            });
        }
        return loadService;
    }

    /** Shows the loading state over the view while loading, its content otherwise. */
    public void showLoadState(View target, boolean loading) {
        loadServiceOf(target).showCallback(loading ? LoadingCallback.class : SuccessCallback.class);
    }

    /** Shows the retry state over the view; a tap on it calls onReloadView. */
    public void onLoadRetry(View target) {
        loadServiceOf(target).showCallback(ErrorCallback.class);
    }
}
