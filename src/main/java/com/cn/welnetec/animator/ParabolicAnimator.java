/*
 * Moves a display object along a throw. Composer collects the start position, mirroring,
 * velocities and exit callbacks, and start installs a new animator whose start parameter becomes
 * the object's parameter. Each update adds the velocities to the position and GRAVITY to the
 * vertical speed, all in pixels per frame, so setFps changes nothing. Once the object leaves by
 * the left, right or bottom edge of its surface, one callback runs and later updates leave the
 * parameter as it is.
 */
package com.cn.welnetec.animator;

import android.graphics.Canvas;

import com.cn.welnetec.AnimParameter;
import com.cn.welnetec.Animator;
import com.cn.welnetec.DisplayBase;
import com.cn.welnetec.FPSSurfaceView;
import com.cn.welnetec.callback.AnimCallBack;

/**
 * A throw under gravity: each frame the object moves by its velocity and falls faster by
 * GRAVITY; the callback of the side it leaves the surface by is called once, and the object then
 * stops moving.
 */
public class ParabolicAnimator implements Animator {
    /** Pixels per frame that the vertical speed grows by. */
    private static final float GRAVITY = 2f;

    private final DisplayBase display;
    private final AnimParameter startParameter;
    private float xVelocity;
    private float yVelocity;
    private final AnimCallBack leftCallback;
    private final AnimCallBack rightCallback;
    private final AnimCallBack bottomCallback;
    private boolean finished;

    private ParabolicAnimator(Composer composer) {
        display = composer.display;
        // Full opacity and no rotation; scaleX -1 when flipped draws the object mirrored.
        startParameter = new AnimParameter(composer.x, composer.y, 255, composer.flipped ? -1f : 1f, 1f, 0f);
        xVelocity = composer.xVelocity;
        yVelocity = composer.yVelocity;
        leftCallback = composer.leftCallback;
        rightCallback = composer.rightCallback;
        bottomCallback = composer.bottomCallback;
    }

    public static Composer compose(DisplayBase display) {
        return new Composer(display);
    }

    @Override
    public void draw(Canvas canvas, float x, float y) {
    }

    @Override
    public void update(AnimParameter parameter) {
        if (finished) {
            return;
        }
        // Example: y 100 with yVelocity -20 gives y 80, 62, 46 and so on; after ten frames the
        // speed reaches 0 at y -10, and the object then falls.
        parameter.x += xVelocity;
        parameter.y += yVelocity;
        yVelocity += GRAVITY;
        FPSSurfaceView surface = display.getSurfaceView();
        // Before the object is added there is no surface to test against, so it keeps moving
        // without ever finishing.
        if (surface == null) {
            return;
        }
        AnimCallBack exit = null;
        // Each edge counts only while the object moves toward it, so an object thrown in from
        // outside is not stopped at once; the top edge is never an exit.
        if (parameter.x < 0 && xVelocity < 0) {
            exit = leftCallback;
            // Set even when that callback is null, so an exit without a callback still stops the
            // object.
            finished = true;
        } else if (parameter.x > surface.getWidth() && xVelocity > 0) {
            exit = rightCallback;
            finished = true;
        } else if (parameter.y > surface.getHeight() && yVelocity > 0) {
            exit = bottomCallback;
            finished = true;
        }
        // Called after finished is set, so an exit is reported exactly once; if two edges hold in
        // the same frame, left wins over right, and right over bottom.
        if (exit != null) {
            exit.call();
        }
    }

    @Override
    public AnimParameter getStartParameter() {
        return startParameter;
    }

    @Override
    public void setFps(long fps) {
    }

    public static class Composer {
        private final DisplayBase display;
        private float x;
        private float y;
        private boolean flipped;
        private float xVelocity;
        private float yVelocity;
        private AnimCallBack leftCallback;
        private AnimCallBack rightCallback;
        private AnimCallBack bottomCallback;

        private Composer(DisplayBase display) {
            this.display = display;
        }

        public Composer setInitialPosition(float x, float y) {
            this.x = x;
            this.y = y;
            return this;
        }

        /** Draws the object mirrored left to right. */
        public Composer setSelfHorizontiallyFlipped(boolean flipped) {
            this.flipped = flipped;
            return this;
        }

        public Composer setXVelocity(float xVelocity) {
            this.xVelocity = xVelocity;
            return this;
        }

        public Composer setYVelocity(float yVelocity) {
            this.yVelocity = yVelocity;
            return this;
        }

        public Composer setLeftCallback(AnimCallBack callback) {
            leftCallback = callback;
            return this;
        }

        public Composer setRightCallback(AnimCallBack callback) {
            rightCallback = callback;
            return this;
        }

        public Composer setBottomCallback(AnimCallBack callback) {
            bottomCallback = callback;
            return this;
        }

        public void start() {
            display.setAnimator(new ParabolicAnimator(this));
        }
    }
}
