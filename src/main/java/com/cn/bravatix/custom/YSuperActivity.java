/*
 * Base activity that hides the soft keyboard when a press lands outside the focused EditText.
 * Subclasses pass touch events to disposeHideInput, which tests the focused view with
 * isOutsideEditText. It closes the keyboard through hideSoftInput and then reports the outcome
 * through the empty hideSoft and showSoft hooks.
 */
package com.cn.bravatix.custom;

import android.content.Context;
import android.os.IBinder;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.trello.rxlifecycle2.components.RxActivity;

/**
 * 说明：父Activity，管理键盘
 */

public class YSuperActivity extends RxActivity {


    /**
     * 判断点击事件，是否点击了EditText外部
     *
     * @param view  要判断的View
     * @param event 事件
     * @return view为EditText且点击位置在其区域以外时返回true
     */
    private boolean isOutsideEditText(View view, MotionEvent event) {
        if (view != null && view instanceof EditText) {
            int[] PostionXY = {0, 0};
            view.getLocationInWindow(PostionXY);

            int left = PostionXY[0];
            int top = PostionXY[1];
            int bottom = top + view.getHeight();
            int right = left + view.getWidth();
            // The bounds are strict, so the edges count as outside. An EditText at left 100 with
            // width 200 treats x strictly between 100 and 300 as inside, while x=100 or x=300
            // returns true.
            return !((event.getX() > left) && (event.getX() < right) && (event.getY() > top) && (event.getY() < bottom));
        }
        // A null focus, or a focused view that is not an EditText, returns false, which makes
        // disposeHideInput call showSoft.
        return false;
    }


    /**
     * 是否点击EditText区域以外，某些情况下，需要这个判断
     * example:if(event.getAction() == MotionEvent.ACTION_DOWN)
     */
    public void disposeHideInput(MotionEvent event) {
        // Only ACTION_DOWN is examined. Move and up events do nothing.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            View view = getCurrentFocus();
            if (isOutsideEditText(view, event)) {
                hideSoftInput(view.getWindowToken());
                this.hideSoft();
            } else this.showSoft();
        }
    }

    /**
     * 关闭软键盘
     */
    public void hideSoftInput(IBinder token) {
        if (token != null) {
            InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            // HIDE_NOT_ALWAYS leaves the keyboard open if the user forced it open explicitly.
            if (manager != null)
                manager.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * 键盘被关闭时，调用此方法(子Activity继承此方法，可获知键盘开关)
     */
    public void hideSoft() {
    }

    /**
     * 键盘被打开时，调用此方法(子Activity继承此方法，可获知键盘开关)
     */
    public void showSoft() {
    }

}
