/*
 * A base Android dialog that gives subclasses helpers to size and place its window around a
 * layout, fade a shared progress view, show toasts, read a stored long value and decode
 * raw-resource bitmaps. Each window-setup helper calls setContentView first, then edits the
 * window's LayoutParams, and most also make the dialog cancelable by back press and by touch
 * outside. The progress helpers depend on findProgressBar having located the view inside the
 * content already set; until then showProgress does nothing.
 */
package com.cn.melritia.dialog.base;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.cn.selvenor.util.ToastUtil;
import com.cn.selvenor.util.NSLogUtils;
import com.cn.selvenor.util.ScreenResolution;
import com.cn.melritia.util.BitmapUtil;
import com.cn.melritia.util.LocalUserInfo;
import com.jj.shows.R;

/**
 * Implements the click listener with an empty body so that subclasses can register this dialog on
 * their views and override onClick.
 */
public class DialogBase extends Dialog implements View.OnClickListener {
    /**
     * Null until findProgressBar runs, and also null when the layout has no view with that id.
     * showProgress checks for this and returns early.
     */
    private View progressBar;

    /**
     * Fills the whole screen with bottom gravity. Unlike setupWindow, it leaves the cancelable
     * flags unchanged.
     */
    protected void setFullScreenContent(int layoutResID) {
        setContentView(layoutResID);

        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.gravity = Gravity.BOTTOM;
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(layoutParams);
    }

    /**
     * Left empty so that subclasses can call super.onClick without side effects, as DialogIMBase
     * does.
     */
    @Override
    public void onClick(View paramView) {

    }

    /**
     * 设置显示的宽度
     */
    protected void setWidthFromScreen(Context context, int layoutResID, int gravity) {
        // Uses the first value of the resolution pair as the window width. The layout, gravity and
        // cancel settings are then applied by setupWindow.
        setupWindow(layoutResID, gravity, ScreenResolution.getResolution(context).first
                .intValue());
    }

    /**
     * 获取基类的进度条，需在setContentView后调用
     */
    protected void findProgressBar() {
        // findViewById searches the current content view, so this must run after the layout is
        // set.
        progressBar = findViewById(R.id.mProgressBar);
    }

    /**
     * 显示进度条
     */
    public void showProgress(final boolean show) {
        try {
            if (progressBar == null) {
                return;
            }
            // On API levels that support it, the view fades over the platform's short animation
            // time. Older levels only toggle visibility.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
                int shortAnimTime = getContext().getResources().getInteger(
                        android.R.integer.config_shortAnimTime);

                // Visibility is set before the fade starts and again in onAnimationEnd. The
                // listener captures this call's show value, so the end state matches the latest
                // request.
                progressBar.setVisibility(show ? View.VISIBLE : View.GONE);
                progressBar
                        .animate()
                        .setDuration(shortAnimTime)
                        .alpha(show ? 1 : 0)
                        .setListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                progressBar.setVisibility(show ? View.VISIBLE
                                        : View.GONE);
                            }
                        });
            } else {
                progressBar.setVisibility(show ? View.VISIBLE : View.GONE);
            }
        } catch (Exception e) {
            // Failures are printed and swallowed, so a progress error never propagates to the
            // caller.
            e.printStackTrace();
        }
    }


    /**
     * 设置背景大小，在屏幕宽度的基础上留出边界
     */
    protected void setWidthWithMargin(Context context, int layoutResID, int gravity) {
        // The screen width minus 100 pixels, for example 1080 becomes 980. Gravity then decides
        // where the 100-pixel margin falls.
        setupWindow(layoutResID, gravity, ScreenResolution.getResolution(context).first
                .intValue() - 100);
    }

    protected void showToast(String message) {
        ToastUtil.showToast(getContext(), message);
    }

    protected void showToastRes(int resId) {
        try {
            // A resource lookup failure, such as an unknown id, is printed instead of thrown.
            ToastUtil.showToast(getContext(), getContext().getResources().getString(resId));
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Content is set before the window attributes are read and written, and the height is left as
     * the layout and theme give it. After this call the dialog closes on back press and on touch
     * outside.
     */
    protected void setupWindow(int layoutResID, int gravity, int width) {
        setContentView(layoutResID);
        getWindow().setGravity(gravity);
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.width = width;
        getWindow().setAttributes(layoutParams);
        setCanceledOnTouchOutside(true);
        setCancelable(true);
    }

    /**
     * Delegates first so the content and width are in place, then reads the attributes again to
     * add the height.
     */
    protected void setupWindow(int layoutResID, int gravity, int width, int height) {
        setupWindow(layoutResID, gravity, width);
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.height = height;
        getWindow().setAttributes(layoutParams);
    }

    protected void setupWindowWithY(int layoutResID, int gravity, int width, int y) {
        setContentView(layoutResID);
        getWindow().setGravity(gravity);
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.width = width;
        // y is the window's offset from the edge named by gravity; with bottom gravity, a positive
        // value lifts the window.
        layoutParams.y = y;
        getWindow().setAttributes(layoutParams);
        setCanceledOnTouchOutside(true);
        setCancelable(true);
    }

    /**
     * Sets only gravity and the cancel flags, so the window keeps its default size.
     */
    protected void setupWindowBasic(int layoutResID, int gravity) {
        setContentView(layoutResID);
        getWindow().setGravity(gravity);
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        getWindow().setAttributes(layoutParams);
        setCanceledOnTouchOutside(true);
        setCancelable(true);
    }

    public DialogBase(Context context, int theme) {
        super(context, theme);
    }

    /**
     * 获取新手币
     */
    protected long getNewGold() {
        // Returns 0 when the stored value cannot be read, and logs the error.
        long newGold = 0l;
        try {
            newGold = LocalUserInfo.getInstance(getContext()).getLongValue("newGold");
        } catch (Exception e) {
            NSLogUtils.INSTANCE.e(e.getMessage());
        }
        return newGold;
    }

    /**
     * 加载raw资源图片
     */
    protected Bitmap loadBitmap(int res) {
        // Returns null when decoding fails, including on OutOfMemoryError, so callers must check
        // the result before using it.
        Bitmap bitmap = null;
        try {
            bitmap = BitmapUtil.decodeStream(getContext().getResources()
                    .openRawResource(res));
        } catch (OutOfMemoryError e) {
            NSLogUtils.INSTANCE.e(e.getMessage());
        } catch (Exception e) {
            NSLogUtils.INSTANCE.e(e.getMessage());
        }
        return bitmap;
    }
}
