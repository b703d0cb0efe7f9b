/*
 * Builds and shows a configurable PopupWindow through the nested builder. Setters on
 * PopupWindowBuilder only write fields of the enclosing instance, and create() turns them into a
 * real PopupWindow, so every setting must come before create(). After that, showAsDropDown
 * displays the window. The instance is the popup's own dismiss listener, so every close goes
 * through dismiss(). That method calls any stored listener once per show, restores the dimmed
 * activity window and closes the popup.
 */
package com.cn.melritia.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupWindow;

import java.lang.ref.WeakReference;

public class CustomPopWindow implements PopupWindow.OnDismissListener {


    private PopupWindow popupWindow;
    /**
     * Held weakly, so the builder keeps no strong reference to the context. It is read only in
     * createPopupWindow, and only when the content still has to be inflated.
     */
    private WeakReference<Context> contextRef;
    /**
     * Zero in either dimension means the popup wraps its content. After creation both fields hold
     * the measured size.
     */
    private int width;
    private int height;
    private boolean focusable = true;
    private boolean outsideTouchable = true;
    private View contentView;
    /**
     * -1 marks an unset value for this field and for animationStyle, inputMethodMode and
     * softInputMode. Setters guarded by a -1 check are skipped, so the PopupWindow keeps its
     * defaults.
     */
    private int layoutId = -1;
    private int animationStyle = -1;
    private PopupWindow.OnDismissListener dismissListener;
    private boolean clippingEnabled = true;
    private boolean ignoreCheekPress = false;
    private int inputMethodMode = -1;
    private int softInputMode = -1;
    private View.OnTouchListener touchListener;
    private boolean touchable = true;
    private boolean dimBackground = false;//背景变暗
    private float dimAmount = 0.0f;  //背景透明度
    /**
     * Set only when dimming was applied to an Activity window. dismiss() restores alpha only when
     * this is non-null.
     */
    private Window window;
    /**
     * Stops the stored dismiss listener from firing twice, because dismiss() can be reached both
     * directly and through onDismiss. showAsDropDown clears it.
     */
    private boolean dismissed;
    private float dimAlpha;

    @Override
    public void onDismiss() {
        // PopupWindow calls this after it has already closed. dismiss() then skips
        // popupWindow.dismiss() because isShowing() is false, and only runs the listener and the
        // alpha restore.
        dismiss();
    }

    private CustomPopWindow(WeakReference<Context> contextRef) {
        this.contextRef = contextRef;
    }

    private PopupWindow createPopupWindow() {
        if (contentView == null) {
            // A View set earlier is reused as it is. setLayoutId nulls it, so the layout is
            // inflated here.
            contentView = LayoutInflater.from(contextRef.get()).inflate(layoutId, null);
        }

        Activity activity = null;
        if (contentView.getContext() instanceof Activity) {
            activity = (Activity) contentView.getContext();
        }
        // Dimming applies only when the content's context is an Activity. It happens at create
        // time, not at show time, so the window darkens as soon as create() runs.
        if (activity != null && dimBackground) {
            // Only values strictly between 0 and 1 are kept. For example, 0.5 stays 0.5, while the
            // default 0.0 or 1.2 become 0.7.
            dimAlpha = (dimAmount > 0 && dimAmount < 1) ? dimAmount : 0.7f;
            window = activity.getWindow();
            WindowManager.LayoutParams params = window.getAttributes();
            params.alpha = dimAlpha;
            window.setAttributes(params);
        }

        if (width != 0 && height != 0) {
            popupWindow = new PopupWindow(contentView, width, height);
        } else {
            popupWindow = new PopupWindow(contentView,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        if (animationStyle != -1) {
            popupWindow.setAnimationStyle(animationStyle);
        }
        applyConfig(popupWindow);
        popupWindow.setFocusable(focusable);
        if (outsideTouchable) {
            // A transparent background is set together with outside touch so that touches outside
            // the popup reach it and close it.
            popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
            popupWindow.setOutsideTouchable(outsideTouchable);
        }
        if (width == 0 || height == 0) {
            // The content is measured without constraints, so width and height record its natural
            // size. Later layout code can then read the real dimensions instead of zero.
            popupWindow.getContentView().measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            width = popupWindow.getContentView().getMeasuredWidth();
            height = popupWindow.getContentView().getMeasuredHeight();
        }
        // Registered after applyConfig, so this replaces any dismissListener set there. The stored
        // listener is reached only through dismiss().
        popupWindow.setOnDismissListener(this);
        popupWindow.update();
        return popupWindow;
    }

    public CustomPopWindow showAsDropDown(View anchor, int xOff, int yOff) {

        // Does nothing if create() was never called.
        if (popupWindow != null) {
            popupWindow.showAsDropDown(anchor, xOff, yOff);
            dismissed = false;
        }
        return this;
    }

    private void applyConfig(PopupWindow popupWindow) {
        popupWindow.setClippingEnabled(clippingEnabled);
        if (ignoreCheekPress) {
            popupWindow.setIgnoreCheekPress();
        }
        if (inputMethodMode != -1) {
            popupWindow.setInputMethodMode(inputMethodMode);
        }
        if (softInputMode != -1) {
            popupWindow.setSoftInputMode(softInputMode);
        }
        if (dismissListener != null) {
            popupWindow.setOnDismissListener(dismissListener);
        }
        if (touchListener != null) {
            popupWindow.setTouchInterceptor(touchListener);
        }
        popupWindow.setTouchable(touchable);
    }

    /**
     * Listener first, then the alpha reset to 1, then the close. This order means a repeated call
     * only redoes the harmless alpha reset.
     */
    public void dismiss() {
        if (dismissListener != null && !dismissed) {
            dismissListener.onDismiss();
            dismissed = true;
        }
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.alpha = 1;
            window.setAttributes(params);
        }
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    public static class PopupWindowBuilder {
        private CustomPopWindow popupWindow;

        /**
         * Every builder owns a fresh CustomPopWindow, and create() returns that same object.
         */
        public PopupWindowBuilder(Context contextRef) {
            WeakReference<Context> weakReference = new WeakReference<>(contextRef);
            popupWindow = new CustomPopWindow(weakReference);
        }

        public PopupWindowBuilder setSize(int width, int height) {
            popupWindow.width = width;
            popupWindow.height = height;
            return this;
        }

        /**
         * 设置弹窗内容布局
         */
        public PopupWindowBuilder setLayoutId(int layoutId) {
            popupWindow.layoutId = layoutId;
            // Clears any earlier content so createPopupWindow inflates this layout.
            popupWindow.contentView = null;
            return this;
        }

        public PopupWindowBuilder setFocusable(boolean focusable) {
            popupWindow.focusable = focusable;
            return this;
        }

        public PopupWindowBuilder setTouchInterceptor(View.OnTouchListener listener) {
            popupWindow.touchListener = listener;
            return this;
        }

        public PopupWindowBuilder setDimBackground(boolean isDimBackground) {
            popupWindow.dimBackground = isDimBackground;
            return this;
        }

        public CustomPopWindow create() {
            popupWindow.createPopupWindow();
            return popupWindow;
        }
    }
}
