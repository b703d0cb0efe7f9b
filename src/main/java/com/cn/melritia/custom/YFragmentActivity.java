/*
 * Gives fragment-hosting activities the shared screen behaviour on top of YSuperFragmentActivity.
 * It sets a transparent status bar, and R.id.back or the back key close the screen through
 * exitActivity, which leaves the application stack before finish. onDestroy clears pending
 * main-thread posts and unregisters again. The spinner is created and toggled through YScreen's
 * static helpers, and background threads end a refresh by posting onRefreshViewComplete through
 * onPullUpToRefresh2Main.
 */
package com.cn.melritia.custom;

import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import com.cn.melritia.R;
import com.cn.melritia.util.StatusThemeUtils;
import com.cn.bravatix.custom.YSuperFragmentActivity;

/**
 * Base of the screens that hold fragments: the same title bar, activity stack, spinner and
 * refresh hook as YActivity, on a FragmentActivity.
 */
public class YFragmentActivity extends YSuperFragmentActivity implements YScreen, View.OnClickListener {

    /**
     * Main-looper handler; its posts always run on the UI thread and are dropped in onDestroy.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private View progressView;

    /** Lays the screen under a transparent status bar, as YActivity does. */
    protected void initSystemBar() {
        StatusThemeUtils.INSTANCE.setStatusBarTransparent(this);
    }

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
        YActivity.unregisterActivity(this);
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            exitActivity();
            return true;
        }
        // Every key other than a first back press keeps the default handling.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mainHandler.removeCallbacksAndMessages(null);
        // Removal also runs here, so a screen finished by other means still leaves the stack.
        YActivity.unregisterActivity(this);
    }

    /** Adds the (hidden) spinner over the content; showProgress adds it itself when needed. */
    public void initProgressBar() {
        // Here the method is named initProgressBar; unlike the other base activities it has no
        // initProgressView.
        progressView = YScreen.progressView(this, progressView);
    }

    public void showProgress(final boolean show) {
        progressView = YScreen.showProgress(this, progressView, show);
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
