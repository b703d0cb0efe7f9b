/*
 * Supplies an object's content and size, drawn at the position and transform each tick gives.
 */
package com.cn.welnetec;

import android.graphics.Canvas;

/** Draws one display object's content. */
public interface Drawer {
    void draw(Canvas canvas, float x, float y, int alpha, float scalex, float scaley, float rotation);

    float getWidth();

    float getHeight();
}
