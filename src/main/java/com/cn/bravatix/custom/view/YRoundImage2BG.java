/*
 * An ImageView clipped to a rounded rectangle with an adjustable radius. draw paints the rounded
 * rect as a mask in one layer, then draws the view into a second layer whose SRC_IN paint keeps
 * only the pixels over the mask. onLayout keeps bounds equal to the view size, and setRectAdius
 * redraws with the new radius.
 */
package com.cn.bravatix.custom.view;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.widget.ImageView;

/**
 * 说明：目的是为了显示带圆角的头像背景，这样可以解决原生DrawableRect圆角大小不可控问题
 */
public class YRoundImage2BG extends ImageView {
    private RectF bounds = new RectF();
    private Paint contentPaint = new Paint();
    private Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float radius;


    @Override
    public void draw(Canvas canvas) {
        canvas.saveLayer(bounds, maskPaint, Canvas.ALL_SAVE_FLAG);
        //先画上轮廓
        canvas.drawRoundRect(bounds, radius, radius, maskPaint);
        // When this layer is restored, the view's drawing is composited through contentPaint's
        // SRC_IN mode, so only pixels inside the rounded rect remain.
        canvas.saveLayer(bounds, contentPaint, Canvas.ALL_SAVE_FLAG);
        super.draw(canvas);
        // Restores the inner layer, then the outer layer from the first saveLayer.
        canvas.restore();
        canvas.restore();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int w = getWidth();
        int h = getHeight();
        bounds.set(0, 0, w, h);
    }

    public void setRectAdius(float radius) {
        this.radius = radius;
        invalidate();
    }

    protected YRoundImage2BG() {
        super(null);
        contentPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
    }
}
