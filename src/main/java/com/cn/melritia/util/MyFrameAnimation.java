/*
 * Plays an AnimationDrawable and reports its start and end through a listener. start() starts the
 * frames, posts a polling runnable and fires onStart. Each run checks whether the last frame is
 * showing; when it is, or when there are no frames, onFinish fires and the runnable is removed.
 * stop() only cancels the runnable. The Handler binds to the Looper of the thread that constructs
 * the object.
 */
package com.cn.melritia.util;

import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;

/**
 * 帧动画，通过监听器回调动画的开始与结束
 */
public class MyFrameAnimation extends AnimationDrawable {
    /**
     * Longest single frame duration in ms; once it is computed, it is reused as the polling
     * interval.
     */
    private int maxDuration;
    private Handler handler;
    private Runnable frameRunnable;

    //设置一个接口监听动画开始与结束的时机
    public interface OnFrameAnimationListener {
        void onStart();

        void onFinish();
    }

    private OnFrameAnimationListener listener;

    public MyFrameAnimation() {
        super();
        handler = new Handler();
        frameRunnable = new Runnable() {
            @Override
            public void run() {
                //没有帧时直接结束
                if (getNumberOfFrames() == 0) {
                    finishAnimation();
                } else if (getFrame(getNumberOfFrames() - 1) != MyFrameAnimation.this.getCurrent()) {
                    scheduleNextFrame();
                } else {//所有帧播放完毕
                    finishAnimation();       //播放完毕
                }
            }
        };
    }

    private void finishAnimation() {
        if (null != listener) {
            listener.onFinish();
        }
        handler.removeCallbacks(frameRunnable);
    }


    @Override
    public void start() {
        super.start();
        scheduleNextFrame();
        if (null != listener) {
            listener.onStart();
        }
    }

    @Override
    public void stop() {
        super.stop();
        handler.removeCallbacks(frameRunnable);
    }

    private int computeFrameDuration() {
        for (int i = 0; i < getNumberOfFrames(); i++) {
            if (maxDuration < getDuration(i)) {
                maxDuration = getDuration(i);
            }
        }
        // The returned delay is capped at 1000 ms, but maxDuration keeps the raw value. With a
        // 1500 ms frame, the first wait is 1000 ms and later waits are 1500 ms.
        if (maxDuration > 1000) {
            return 1000;
        } else {
            return maxDuration;
        }
    }

    /**
     * 下一帧动画播放
     */
    private void scheduleNextFrame() {
        handler.postDelayed(frameRunnable, (maxDuration == 0) ? computeFrameDuration() : maxDuration);
    }

    public void setOnFrameAnimationListener(OnFrameAnimationListener listener) {
        this.listener = listener;
    }
}
