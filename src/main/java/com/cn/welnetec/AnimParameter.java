/*
 * Mutable per-frame drawing values. The defaults of alpha 255, scale 1 and rotation 0 leave the
 * object drawn unchanged apart from its position.
 */
package com.cn.welnetec;

/** Where and how a display object is drawn in one frame. */
public class AnimParameter {
    public float x;
    public float y;
    public int alpha = 255;
    public float scaleX = 1f;
    public float scaleY = 1f;
    public float rotation;

    public AnimParameter(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public AnimParameter(float x, float y, int alpha, float scaleX, float scaleY, float rotation) {
        // The position is set first, and the remaining arguments then replace the defaults.
        this(x, y);
        this.alpha = alpha;
        this.scaleX = scaleX;
        this.scaleY = scaleY;
        this.rotation = rotation;
    }

    @Override
    public String toString() {
        return "AnimParameter{x=" + x + ", y=" + y + ", alpha=" + alpha + ", scaleX=" + scaleX
                + ", scaleY=" + scaleY + ", rotation=" + rotation + "}";
    }
}
