/*
 * A variant wheel whose listeners are static classes holding a back-reference to the view.
 * PointerClickListener forwards taps to the callback. SpinAnimatorListener disables the button and
 * sets doingAnim when the animation starts. When it ends, it re-enables the button, clears
 * doingAnim, turns giftContentImage to stopAngle and calls callBack.stop().
 */
package com.cn.melritia.widget.rotaryTable;

import android.animation.Animator;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.cn.melritia.util.ImageLoaderUtilsKt;

public class RotaryTableView2 extends RelativeLayout {

    int stopAngle;
    RotaryTableViewCallBack callBack;
    private ImageView button;
    boolean doingAnim;
    ImageView giftContentImage;

    public void setGiftContentImage(String url) {
        ImageLoaderUtilsKt.setImageUrl(giftContentImage, url);
    }

    public void setRotaryTableViewCallBack(RotaryTableViewCallBack callBack) {
        this.callBack = callBack;
    }

    public void setStopAngle(int stopAngle) {
        // Uses the same slot-to-angle mapping as RotaryTableView, so slot 2 gives (2-1)*45+22 =
        // 67.
        this.stopAngle = (stopAngle - 1) * 45 + 22;
    }

    public void setButtonEnabled(boolean enabled) {
        button.setEnabled(enabled);
    }

    protected RotaryTableView2() {
        super(null);
    }

    public interface RotaryTableViewCallBack {
        void onPointerClick();

        void stop();
    }

    static class PointerClickListener implements View.OnClickListener {
        /**
         * Must be assigned before a tap arrives, because it is read without a check.
         */
        RotaryTableView2 rotaryTable;

        @Override
        public void onClick(View view) {
            rotaryTable.callBack.onPointerClick();
        }
    }

    static class SpinAnimatorListener implements Animator.AnimatorListener {
        /**
         * Must be assigned before the animator runs, because each callback reads it directly.
         */
        RotaryTableView2 rotaryTable;

        @Override
        public void onAnimationStart(Animator animation) {
            rotaryTable.setButtonEnabled(false);
            rotaryTable.doingAnim = true;
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            rotaryTable.setButtonEnabled(true);
            rotaryTable.doingAnim = false;
            // Here the gift image, not the button, is set to the final angle.
            rotaryTable.giftContentImage.setRotation(rotaryTable.stopAngle);
            rotaryTable.callBack.stop();
        }

        @Override
        public void onAnimationCancel(Animator animation) {}

        @Override
        public void onAnimationRepeat(Animator animation) {}
    }
}
