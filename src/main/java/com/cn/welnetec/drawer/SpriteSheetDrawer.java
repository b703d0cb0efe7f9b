/*
 * Draws one frame of a sprite-sheet bitmap on each call. The source area comes from the sheet's
 * current offset and frame size. The destination is a box at (x, y), either that frame's size or a
 * fixed scaled size. advanceFrame counts draws and calls the sheet's update once every frameTotal
 * draws.
 */
package com.cn.welnetec.drawer;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

import com.cn.welnetec.spritesheet.SpriteSheet;

public class SpriteSheetDrawer extends BaseDrawer {

    private int frameTotal;
    private int currentFrame;
    private Bitmap bitmap;
    private SpriteSheet spriteSheet;
    private boolean scaled;
    private float width;
    private float height;
    private Rect srcRect;
    private Rect dstRect;

    /**
     * Example with frameTotal 3: the counter reads 1, 2, 3 after the first three draws; the fourth
     * resets it to 1 and calls update, and every third draw after that does the same. The method
     * is synchronized so the counter changes one call at a time.
     */
    private synchronized void advanceFrame() {
        if (currentFrame != frameTotal)
            currentFrame++;
        else {
            currentFrame = 1;
            spriteSheet.update();
        }
    }

    @Override
    protected void drawContent(Canvas canvas, float x, float y, int alpha) {
        if (bitmap == null) {
            return;
        }
        if (bitmap.isRecycled()) {
            bitmap = null;
            return;
        }
        paint.setAlpha(alpha);
        // Counting happens before the source rect is read, so an update made on this call already
        // applies to this draw.
        advanceFrame();
        /* 绘制源图的矩形区域 */

        srcRect.set((int) spriteSheet.offsetX, (int) spriteSheet.offsetY,
                (int) (spriteSheet.offsetX + spriteSheet.frameWidth), (int) (spriteSheet.offsetY + spriteSheet.frameHeight));

        if (scaled) {
            dstRect.set((int) x, (int) y, (int) (x + width), (int) (y + height));
            canvas.drawBitmap(bitmap, srcRect, dstRect, paint);
        } else {
            dstRect.set((int) x, (int) y, (int) (x + spriteSheet.frameWidth), (int) (y + spriteSheet.frameHeight));
            canvas.drawBitmap(bitmap, srcRect, dstRect, paint);
        }
    }

    @Override
    public float getHeight() {
        return scaled ? height : spriteSheet.frameHeight;
    }

    @Override
    public float getWidth() {
        return scaled ? width : spriteSheet.frameWidth;
    }

    protected SpriteSheetDrawer() {
        super(null);
    }
}
