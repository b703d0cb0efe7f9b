/*
 * Base fragment that gives a fragment its own spinner layer, toasts and a pull-to-refresh hook.
 * bindProgressBar puts the layer into the fragment's root view when that view can stack children,
 * and into the activity's content otherwise. showProgress binds the layer on demand, and
 * onDestroyView removes it, so each new view gets a fresh one. Background threads end a refresh
 * through onPullUpToRefresh2Main, which posts onRefreshViewComplete to the main thread. Toasts are
 * skipped while the fragment is detached.
 */
package com.cn.melritia.custom;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.cn.melritia.R;
import com.cn.selvenor.util.ToastUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.trello.rxlifecycle2.components.support.RxFragment;

/**
 * Base of the fragments: a spinner bound to the fragment's view (bindProgressBar), toasts and the
 * main-thread completion hook of pull-to-refresh lists.
 */
public class YFragmentV4 extends RxFragment {

    /**
     * Main-looper handler for onPullUpToRefresh2Main; onDestroy clears it.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private View progressView;
    /** When this fragment was created; screens log their start-up time from it. */
    protected long startFragmentTime = System.currentTimeMillis();
    /** Options of the list pictures: the default picture while loading, for no url and on failure. */
    protected final DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.load_default_image)
            .showImageForEmptyUri(R.drawable.load_default_image)
            .showImageOnFail(R.drawable.load_default_image)
            .cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
            .bitmapConfig(Bitmap.Config.RGB_565).build();

    /**
     * Puts the (hidden) spinner over the given view when it can stack children, else over the
     * screen's content.
     */
    public void bindProgressBar(View root) {
        Activity activity = getActivity();
        // Does nothing while detached or when a layer is already bound, so one view never gets two
        // spinners.
        if (activity == null || progressView != null) {
            return;
        }
        // For example, a LinearLayout root cannot overlay children, so the layer goes into the
        // activity's android.R.id.content instead. A FrameLayout or RelativeLayout root receives
        // it directly.
        ViewGroup parent = root instanceof FrameLayout || root instanceof RelativeLayout
                ? (ViewGroup) root : (ViewGroup) activity.findViewById(android.R.id.content);
        progressView = YActivity.createProgressView(activity, parent);
    }

    public void showProgress(boolean show) {
        if (progressView == null) {
            // Hiding with no layer is a no-op, and showing before onCreateView has produced a view
            // is ignored.
            if (!show || getView() == null) {
                return;
            }
            bindProgressBar(getView());
        }
        // Checked again because bindProgressBar can still leave it null when the fragment has no
        // activity.
        if (progressView != null) {
            progressView.setVisibility(show ? View.VISIBLE : View.GONE);
            if (show) {
                progressView.bringToFront();
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaches the layer from wherever it was added, since that may be the activity's content,
        // which outlives this view.
        if (progressView != null && progressView.getParent() instanceof ViewGroup) {
            ((ViewGroup) progressView.getParent()).removeView(progressView);
        }
        // Cleared so that the next view created for this fragment binds a new layer.
        progressView = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pending refresh completions are dropped, so none runs after the fragment is destroyed.
        mainHandler.removeCallbacksAndMessages(null);
    }

    public Bitmap getResBitmap(int resId) {
        return BitmapFactory.decodeResource(getResources(), resId);
    }

    public void showMsgToast(String text) {
        // Detached fragments have no context, so the toast is silently skipped.
        if (getContext() != null) {
            ToastUtil.showToast(getContext(), text);
        }
    }

    public void showMsgToast(int resId) {
        // The string lookup also needs a context, hence the same check before getString.
        if (getContext() != null) {
            showMsgToast(getString(resId));
        }
    }

    public void showToast(String text) {
        showMsgToast(text);
    }

    public void showToast(int resId) {
        showMsgToast(resId);
    }

    /** Hook for pull-to-refresh lists: called on the main thread when a load has finished. */
    public void onRefreshViewComplete() {
    }

    /** Ends the pull-to-refresh state from any thread. */
    public void onPullUpToRefresh2Main() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                onRefreshViewComplete();
            }
        });
    }
}
