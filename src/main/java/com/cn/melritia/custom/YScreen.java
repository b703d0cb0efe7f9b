/*
 * Collects the behaviour that all three base activities share, as default methods over Activity
 * methods that the interface redeclares. The default methods cast this to Activity, so only
 * Activity subclasses may implement it. The static helpers keep the spinner layer: progressView
 * creates it on first use over android.R.id.content, and showProgress toggles its visibility and
 * raises it above siblings. Each activity stores the returned view in its own field, because an
 * interface cannot hold state.
 */
package com.cn.melritia.custom;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cn.melritia.R;
import com.cn.selvenor.util.ToastUtil;

/**
 * What the base screens YActivity, YFragmentActivity and YAppCompatActivity share on top of their
 * different superclasses (an Activity, a FragmentActivity, an AppCompatActivity): the activity
 * stack, the title text, the spinner over the content, resource bitmaps, toasts and the
 * pull-to-refresh completion hook. Only Activity subclasses implement it.
 */
public interface YScreen {

    <T extends View> T findViewById(int id);

    /**
     * Redeclared, like findViewById and getString, so the default methods can call them; an
     * Activity already provides them.
     */
    Resources getResources();

    String getString(int resId);

    /** Adds this screen to the application's activity stack; it leaves it in onDestroy. */
    default void registerActivity() {
        // The cast fails for any implementer that is not an Activity.
        YActivity.registerActivity((Activity) this);
    }

    default void setTitleText(String text) {
        View title = findViewById(R.id.title);
        // Layouts without a TextView at R.id.title are left unchanged.
        if (title instanceof TextView) {
            ((TextView) title).setText(text);
        }
    }

    default Bitmap getResBitmap(int resId) {
        return BitmapFactory.decodeResource(getResources(), resId);
    }

    default Bitmap decodeRawBitmap(int resId) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // RGB_565 takes 2 bytes per pixel instead of ARGB_8888's 4, which halves memory but drops
        // transparency.
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        return BitmapFactory.decodeStream(getResources().openRawResource(resId), null, options);
    }

    default void showMsgToast(String text) {
        ToastUtil.showToast((Activity) this, text);
    }

    default void showMsgToast(int resId) {
        showMsgToast(getString(resId));
    }

    default void showToast(String text) {
        showMsgToast(text);
    }

    default void showToast(int resId) {
        showMsgToast(resId);
    }

    /** Hook for pull-to-refresh screens: called on the main thread when a load has finished. */
    default void onRefreshViewComplete() {
    }

    /** The (hidden) spinner over the activity's content: the one given, else a new one. */
    static View progressView(Activity activity, View progressView) {
        // Called with null, it creates a hidden layer and adds it to the content; called with an
        // existing view, it returns that view untouched.
        return progressView != null ? progressView
                : YActivity.createProgressView(activity, (ViewGroup) activity.findViewById(android.R.id.content));
    }

    /** Shows or hides the spinner (unless the activity is finishing); returns it. */
    static View showProgress(Activity activity, View progressView, boolean show) {
        // No layer is created or toggled on a finishing activity; the caller keeps whatever it
        // passed in.
        if (activity.isFinishing()) {
            return progressView;
        }
        progressView = progressView(activity, progressView);
        progressView.setVisibility(show ? View.VISIBLE : View.GONE);
        if (show) {
            // Raises the layer above any views added to the content after it, so it covers them
            // too.
            progressView.bringToFront();
        }
        return progressView;
    }
}
