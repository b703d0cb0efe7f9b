/*
 * Drawer that hands size and drawing to a CustomDraw implementation, passing it the position and
 * alpha; the inherited paint is not used here.
 */
package com.cn.welnetec.drawer;

import android.graphics.Canvas;

public class CustomDrawer extends BaseDrawer {

    private CustomDraw customDraw;

    @Override
    protected void drawContent(Canvas canvas, float x, float y, int alpha) {
        customDraw.draw(canvas, x, y, alpha);
    }

    @Override
    public float getHeight() {
        return customDraw.getHeight();
    }

    @Override
    public float getWidth() {
        return customDraw.getWidth();
    }

    protected CustomDrawer() {
        super(null);
    }


    /**
     * Supplies the content; draw receives the top-left position and alpha after BaseDrawer has
     * applied scale and rotation.
     */
    public interface CustomDraw {
        float getHeight();
        float getWidth();
        void draw(Canvas canvas, float x, float y, int alpha);
    }
}
