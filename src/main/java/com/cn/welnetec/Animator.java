/*
 * Contract between a display object and what moves it: update rewrites the object's parameter each
 * frame, then draw adds an overlay on top.
 */
package com.cn.welnetec;

import android.graphics.Canvas;

/** Moves a display object: update writes the next frame's parameters. */
public interface Animator {
    /** Draws anything the animator adds on top of the object, at the object's position. */
    void draw(Canvas canvas, float x, float y);

    void update(AnimParameter parameter);

    AnimParameter getStartParameter();

    /** Builds the frames for the surface's frame rate. */
    void setFps(long fps);
}
