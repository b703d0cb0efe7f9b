package com.cn.melritia.widget.room;

import android.os.CountDownTimer;

/**
 * A timer with zero duration and interval whose only job is to cancel the owner's countdown when
 * it finishes.
 */
class LiveBottomInfoView$1 extends CountDownTimer {
    LiveBottomInfoView owner;

    protected LiveBottomInfoView$1() {
        super(0L, 0L);
    }
    @Override
    public void onFinish() {
        // owner must be set before the timer runs.
        owner.cancelCountDown();
    }
    @Override
    public void onTick(long arg0) {
    }
}
