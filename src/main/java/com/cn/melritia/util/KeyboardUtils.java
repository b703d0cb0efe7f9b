/*
 * Works the soft keyboard through InputMethodManager and watches it through global layout
 * callbacks on the activity's decor view. The height is measured from the window, not reported by
 * the keyboard. Only static members exist, and the private constructor blocks instances.
 */
package com.cn.melritia.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;

/**
 * Soft keyboard helpers: show, hide or toggle it, and hear its height change on a screen (the
 * part of the window the visible frame leaves out at the bottom; 0 when it is closed).
 */
public class KeyboardUtils {

    public interface OnSoftInputChangedListener {
        void onSoftInputChanged(int height);
    }

    private KeyboardUtils() {
    }

    /** Calls the listener each time the keyboard height of the activity's window changes. */
    public static void registerSoftInputChangedListener(final Activity activity, final OnSoftInputChangedListener listener) {
        final View decorView = activity.getWindow().getDecorView();
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            // Starts at -1, which no measured height equals, so the first layout always reports,
            // even a closed keyboard as 0.
            private int lastHeight = -1;

            @Override
            public void onGlobalLayout() {
                Rect frame = new Rect();
                decorView.getWindowVisibleDisplayFrame(frame);
                // Worked: a decor bottom of 2340 and a visible frame ending at 1500 give 840. The
                // clamp stops a frame reaching past the decor from giving a negative height.
                int height = Math.max(0, decorView.getBottom() - frame.bottom);
                // Layouts fire often, so only a changed height reaches the listener.
                if (height != lastHeight) {
                    lastHeight = height;
                    listener.onSoftInputChanged(height);
                }
            }
        });
    }

    /** Focuses the view and shows the keyboard for it. */
    public static void showSoftInput(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) {
            return;
        }
        // The input method shows for the focused view, so the view is made focusable, in touch
        // mode too, and focused first.
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    /** Hides the keyboard of the activity's window. */
    public static void hideSoftInput(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) {
            return;
        }
        View view = activity.getCurrentFocus();
        // With nothing focused, the decor view supplies the window token.
        if (view == null) {
            view = activity.getWindow().getDecorView();
        }
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /** Shows the keyboard when it is hidden, hides it when it is shown. */
    public static void toggleSoftInput() {
        // Uses the application context, so no view or activity is needed.
        InputMethodManager imm = (InputMethodManager) com.cn.melritia.MelritiaApplication.getInstance()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        }
    }
}
