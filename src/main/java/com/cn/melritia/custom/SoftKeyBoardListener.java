/*
 * Watches the global layout passes of an activity's decor view and compares the visible window
 * height with the last recorded one. A drop of more than 200 px is reported as the keyboard
 * showing, and a rise of more than 200 px as it hiding, each with the size of the change. The
 * recorded height then moves to the new value, so each open or close is reported once.
 */
package com.cn.melritia.custom;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Tells when the soft keyboard opens or closes in an activity, from the change of its visible
 * height, with the keyboard's height.
 */
public class SoftKeyBoardListener {

    private final View rootView;
    private int rootViewVisibleHeight;
    private OnSoftKeyBoardChangeListener listener;

    public interface OnSoftKeyBoardChangeListener {
        void keyBoardShow(int height);

        void keyBoardHide(int height);
    }

    private SoftKeyBoardListener(Activity activity) {
        rootView = activity.getWindow().getDecorView();
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                rootView.getWindowVisibleDisplayFrame(r);
                int visibleHeight = r.height();
                // The first layout pass only records the baseline height and reports nothing.
                if (rootViewVisibleHeight == 0) {
                    rootViewVisibleHeight = visibleHeight;
                    return;
                }
                // a change under 200 px is a bar or resize, not the keyboard
                int change = rootViewVisibleHeight - visibleHeight;
                // For example, 1800 then 1100 gives 700: keyBoardShow(700) is called and 1100
                // becomes the baseline.
                if (change > 200) {
                    if (listener != null) listener.keyBoardShow(change);
                    rootViewVisibleHeight = visibleHeight;
                } else if (change < -200) {
                    if (listener != null) listener.keyBoardHide(-change);
                    rootViewVisibleHeight = visibleHeight;
                }
            }
        });
    }

    public static void setListener(Activity activity, OnSoftKeyBoardChangeListener listener) {
        // The instance is held only through the layout listener on the decor view, which is never
        // removed, so each call adds another listener.
        new SoftKeyBoardListener(activity).listener = listener;
    }
}
