package com.cn.melritia.widget.rotaryTable;

import android.animation.Animator;

/**
 * Locks the button while the gift image spins and reports the end through the callback.
 */
class RotaryTableView2$2 implements Animator.AnimatorListener {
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
        // The bare stop angle is applied, removing any whole turns from the animation.
        rotaryTable.giftContentImage.setRotation(rotaryTable.stopAngle);
        // Throws if no callback was set.
        rotaryTable.callBack.stop();
    }

    @Override
    public void onAnimationCancel(Animator animation) {}

    @Override
    public void onAnimationRepeat(Animator animation) {}
}
