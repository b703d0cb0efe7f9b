/*
 * Base of every surface child: the surface calls attach when adding it, then tick on its drawing
 * thread each frame. An animator may be set before or after attach and gets the fps either way.
 * Its start parameter is copied into the parameter this object owns, which the animator then
 * rewrites every frame.
 */
package com.cn.welnetec;

import android.graphics.Canvas;

/**
 * Something drawn on an FPSSurfaceView: each tick its animator moves it one frame, then it is
 * drawn.
 */
public abstract class DisplayBase {
    protected final AnimParameter parameter = new AnimParameter(0, 0);
    private Animator animator;
    private FPSSurfaceView surfaceView;
    private long fps;

    public void setAnimator(Animator animator) {
        this.animator = animator;
        AnimParameter start = animator.getStartParameter();
        if (start != null) {
            // Copies the values rather than keeping the animator's object, so frame updates never
            // change the animator's start parameter.
            copy(start, parameter);
        }
        if (fps > 0) {
            animator.setFps(fps);
        }
    }

    /** The surface this object is on, or null before it is added. */
    public FPSSurfaceView getSurfaceView() {
        return surfaceView;
    }

    void attach(FPSSurfaceView surfaceView, long fps) {
        this.surfaceView = surfaceView;
        this.fps = fps;
        if (animator != null) {
            animator.setFps(fps);
        }
    }

    void tick(Canvas canvas) {
        Animator current = animator;
        if (current != null) {
            current.update(parameter);
        }
        // Drawn after update so the frame shows this tick's values, and before the overlay so the
        // overlay lies on top.
        draw(canvas, parameter);
        if (current != null) {
            current.draw(canvas, parameter.x, parameter.y);
        }
    }

    protected abstract void draw(Canvas canvas, AnimParameter parameter);

    /** Drops the animator and what is drawn; the object draws nothing afterwards. */
    public void recycle() {
        animator = null;
    }

    private static void copy(AnimParameter from, AnimParameter to) {
        to.x = from.x;
        to.y = from.y;
        to.alpha = from.alpha;
        to.scaleX = from.scaleX;
        to.scaleY = from.scaleY;
        to.rotation = from.rotation;
    }
}
