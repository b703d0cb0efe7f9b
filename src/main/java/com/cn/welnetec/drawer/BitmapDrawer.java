/*
 * Draws a bitmap at (x, y), either at its own size or stretched into a fixed box set by scaleTo.
 */
package com.cn.welnetec.drawer;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.support.annotation.NonNull;

public class BitmapDrawer extends BaseDrawer {


    private Bitmap bitmap;

    private boolean scaled = false;
    private float width;
    private float height;
    private Rect srcRect;
    private RectF dstRect;

    public BitmapDrawer(@NonNull Bitmap bitmap) {
        super(new Paint());
        this.bitmap = bitmap;
    }

    /**
     * The source rect covers the top-left originWidth by originHeight area of the bitmap. Example:
     * scaleTo(50, 50, 100, 100) draws that 100x100 area into a 50x50 box. dstRect is created once
     * and refilled on each draw.
     */
    public BitmapDrawer scaleTo(float width, float height, int originWidth, int originHeight) {
        scaled = true;
        this.width = width;
        this.height = height;

        srcRect = new Rect(0, 0, originWidth, originHeight);
        dstRect = new RectF();
        return this;
    }

    @Override
    public float getHeight() {
        if (bitmap == null)
            return 0;

        return scaled ? height : bitmap.getHeight();
    }

    @Override
    public float getWidth() {
        if (bitmap == null)
            return 0;

        return scaled ? width : bitmap.getWidth();
    }

    @Override
    protected void drawContent(Canvas canvas, float x, float y, int alpha) {
        if (bitmap == null) {
            return;
        }
        // A recycled bitmap is dropped, so later draws return early and both size getters report
        // 0.
        if (bitmap.isRecycled()) {
            bitmap = null;
            return;
        }
        paint.setAlpha(alpha);
        if (scaled) {
            dstRect.set(x, y, x + width, y + height);
            canvas.drawBitmap(bitmap, srcRect, dstRect, paint);
        } else {
            canvas.drawBitmap(bitmap, x, y, paint);
        }
    }
}
