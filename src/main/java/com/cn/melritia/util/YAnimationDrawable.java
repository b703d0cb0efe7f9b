/*
 * Plays its frames once. AnimationDrawable has no end callback, so start posts a timer on the main
 * looper for the sum of the frame durations, and when it fires the animation stops and the
 * listener hears onFinish. stop() cancels that timer, so a stopped animation never reports finish.
 */
package com.cn.melritia.util;

import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Looper;

/**
 * A frame animation played once, telling its listener when it starts and when its last frame has
 * had its time.
 */
public class YAnimationDrawable extends AnimationDrawable {

    public interface OnFrameAnimationListener {
        void onStart();

        void onFinish();
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnFrameAnimationListener listener;

    private final Runnable finish = new Runnable() {
        @Override
        public void run() {
            YAnimationDrawable.super.stop();
            if (null != listener) {
                listener.onFinish();
            }
        }
    };

    public YAnimationDrawable() {
        setOneShot(true);
    }

    public void setOnFrameAnimationListener(OnFrameAnimationListener listener) {
        this.listener = listener;
    }

    @Override
    public void start() {
        // Restarting cancels the pending finish and rewinds to frame 0, so each start plays from
        // the beginning and reports finish once.
        handler.removeCallbacks(finish);
        super.stop();
        selectDrawable(0);
        super.start();
        if (null != listener) {
            listener.onStart();
        }
        int total = 0;
        for (int i = 0; i < getNumberOfFrames(); i++) {
            total += getDuration(i);
        }
        // Worked: three frames of 40 ms post finish 120 ms after the start.
        handler.postDelayed(finish, total);
    }

    @Override
    public void stop() {
        handler.removeCallbacks(finish);
        super.stop();
    }
}
