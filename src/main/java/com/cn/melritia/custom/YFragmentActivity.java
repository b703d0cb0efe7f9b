package com.cn.melritia.custom;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cn.melritia.R;
import com.cn.melritia.util.StatusThemeUtils;
import com.cn.selvenor.util.ToastUtil;
import com.cn.bravatix.custom.YSuperFragmentActivity;

/**
 * Base of the screens that hold fragments: the same title bar, activity stack, spinner and
 * refresh hook as YActivity, on a FragmentActivity.
 */
public class YFragmentActivity extends YSuperFragmentActivity implements View.OnClickListener {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private View progressView;

    /** Adds this screen to the application's activity stack; it leaves it in onDestroy. */
    public void registerActivity() {
        YActivity.registerActivity(this);
    }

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

    public void setTitleText(String text) {
        View title = findViewById(R.id.title);
        if (title instanceof TextView) {
            ((TextView) title).setText(text);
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
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mainHandler.removeCallbacksAndMessages(null);
        YActivity.unregisterActivity(this);
    }

    /** Adds the (hidden) spinner over the content; showProgress adds it itself when needed. */
    public void initProgressBar() {
        if (progressView == null) {
            progressView = YActivity.createProgressView(this, (ViewGroup) findViewById(android.R.id.content));
        }
    }

    public void showProgress(final boolean show) {
        if (isFinishing()) {
            return;
        }
        initProgressBar();
        progressView.setVisibility(show ? View.VISIBLE : View.GONE);
        if (show) {
            progressView.bringToFront();
        }
    }

    public Bitmap getResBitmap(int resId) {
        return BitmapFactory.decodeResource(getResources(), resId);
    }

    public Bitmap decodeRawBitmap(int resId) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        return BitmapFactory.decodeStream(getResources().openRawResource(resId), null, options);
    }

    public void showMsgToast(String text) {
        ToastUtil.showToast(this, text);
    }

    public void showMsgToast(int resId) {
        showMsgToast(getString(resId));
    }

    public void showToast(String text) {
        showMsgToast(text);
    }

    /** Hook for pull-to-refresh screens: called on the main thread when a load has finished. */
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
