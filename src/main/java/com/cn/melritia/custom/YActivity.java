/*
 * Gives plain activities the common screen behaviour. Screens join the application's activity
 * stack, and they leave it both when closed by back key or title bar (exitActivity) and in
 * onDestroy. A lazily made, touch-blocking spinner layer is added over android.R.id.content.
 * Background threads end a pull-to-refresh through onPullUpToRefresh2Main, which posts
 * onRefreshViewComplete to mainHandler. The static helpers registerActivity, unregisterActivity
 * and createProgressView are reused by the other base activities, the YScreen interface and
 * YFragmentV4.
 */
package com.cn.melritia.custom;

import android.app.Activity;
import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.cn.bravatix.BaseApplication;
import com.cn.bravatix.custom.YSuperActivity;
import com.cn.melritia.R;
import com.cn.melritia.util.StatusThemeUtils;
import com.zhy.http.okhttp.OkHttpUtils;

/**
 * Base of the plain screens: joins the application's activity stack (registerActivity), wires the
 * title bar (R.id.back closes the screen, R.id.title holds the title), shows a progress spinner
 * over the content and gives pull-to-refresh screens a main-thread completion hook (what it shares
 * with YFragmentActivity and YAppCompatActivity is in YScreen).
 */
public class YActivity extends YSuperActivity implements YScreen, View.OnClickListener {

    /**
     * Bound to the main looper, so anything posted here runs on the UI thread; onDestroy clears
     * it.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    protected View mProgressView;

    /**
     * Only an application that is a BaseApplication keeps the stack; with any other application
     * this does nothing.
     */
    static void registerActivity(Activity activity) {
        Application application = activity.getApplication();
        if (application instanceof BaseApplication) {
            ((BaseApplication) application).addActivity(activity);
        }
    }

    /**
     * Counterpart of registerActivity, with the same BaseApplication check.
     */
    static void unregisterActivity(Activity activity) {
        Application application = activity.getApplication();
        if (application instanceof BaseApplication) {
            ((BaseApplication) application).removeActivity(activity);
        }
    }

    /** Cancels this screen's pending HTTP requests (they are tagged with its class name). */
    public void cancelRequest() {
        // Only requests created with this same tag, the screen's simple class name, are cancelled.
        OkHttpUtils.getInstance().cancelTag(getClass().getSimpleName());
    }

    /** Lays the screen under a transparent status bar. */
    protected void initSystemBar() {
        StatusThemeUtils.INSTANCE.setStatusBarTransparent(this);
    }

    /** Hook where screens find their views. */
    protected void initViews() {
    }

    /**
     * Layouts without an R.id.back view are left alone, so screens without a title bar can still
     * call this.
     */
    protected void initTitleBar() {
        View back = findViewById(R.id.back);
        if (back != null) {
            back.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back) {
            exitActivity();
        }
    }

    /** Closes this screen the way the back key and the title bar's back button do. */
    protected void exitActivity() {
        // Removes the screen from the stack before finishing; onDestroy calls unregisterActivity
        // again, so removal happens on both paths.
        unregisterActivity(this);
        finish();
    }

    protected void finishPage() {
        exitActivity();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first down event of a press counts, so holding the back key closes this screen
        // once rather than on every repeat.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            exitActivity();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops pending posts, so a queued onRefreshViewComplete never runs on a destroyed screen.
        mainHandler.removeCallbacksAndMessages(null);
        unregisterActivity(this);
    }

    /** Adds the (hidden) spinner over the content; showProgress adds it itself when needed. */
    public void initProgressView() {
        // Reuses mProgressView when it already exists, so repeated calls never add a second layer.
        mProgressView = YScreen.progressView(this, mProgressView);
    }

    /**
     * The layer fills the whole content area and is clickable, so while visible it swallows taps
     * meant for the views below it. It starts GONE and the spinner sits centred inside it.
     */
    static View createProgressView(Activity activity, ViewGroup content) {
        FrameLayout layer = new FrameLayout(activity);
        layer.setClickable(true);
        ProgressBar bar = new ProgressBar(activity);
        layer.addView(bar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        layer.setVisibility(View.GONE);
        content.addView(layer, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return layer;
    }

    public void showProgress(final boolean show) {
        mProgressView = YScreen.showProgress(this, mProgressView, show);
    }

    public boolean isProgressShown() {
        // False before any spinner exists and whenever it is hidden.
        return mProgressView != null && mProgressView.getVisibility() == View.VISIBLE;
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
