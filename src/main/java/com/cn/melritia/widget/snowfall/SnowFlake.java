/*
 * Models one falling particle that moves at a fixed speed along a slowly drifting angle and is
 * redrawn with a given bitmap on each draw call. When it leaves the canvas, it restarts just above
 * the top edge at a random x.
 */
package com.cn.melritia.widget.snowfall;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;

public class SnowFlake {
    private final Random random;
    private final Point position;
    private float angle;
    private final float speed;
    private final float size;
    private final Paint paint;

    SnowFlake(Random random, Point position, float angle, float speed, float size, Paint paint) {
        this.random = random;
        this.position = position;
        this.angle = angle;
        this.speed = speed;
        this.size = size;
        this.paint = paint;
    }

    public static SnowFlake create(int width, int height, Paint paint) {
        Random random = new Random();

        int x = random.nextIntBelow(width);
        int y = random.nextIntBelow(height);
        Point position = new Point(x, y);

        // The angle in radians is π/2 − 0.05 plus up to 0.1, so the flake falls nearly straight
        // down; a draw of 22.5 gives 0.5 × 0.1 = 0.05, which is exactly π/2.
        float angle = random.nextFloatBelow(45.0F) / 45.0F * 0.1F + 1.5707964F - 0.05F;
        float speed = random.nextFloatBetween(2.0F, 8.0F);
        float size = random.nextFloatBetween(2.0F, 8.0F);
        return new SnowFlake(random, position, angle, speed, size, paint);
    }

    private void update(int width, int height) {
        double posX = position.x;
        posX += speed * Math.cos(angle);
        double posY = position.y;
        posY += speed * Math.sin(angle);
        // Changes the angle by up to ±0.0045 radians each frame, so the direction wanders
        // gradually.
        this.angle += random.nextFloatBetween(-45.0F, 45.0F) / 10000.0F;
        position.set((int) posX, (int) posY);
        if (!isInside(width, height)) {
            reset(width);
        }
    }

    private boolean isInside(int width, int height) {
        int x = position.x;
        int y = position.y;
        return x >= -size - 1.0F && x + size <= width && y >= -size - 1.0F && y - size < height;
    }

    private void reset(int width) {
        position.x = random.nextIntBelow(width);
        // The int cast truncates toward zero, which keeps y at or above −size − 1 (size 3.5 gives
        // −4), so the reset point passes isInside.
        position.y = (int) (-size - 1.0F);
        angle = random.nextFloatBelow(45.0F) / 45.0F * 0.1F + 1.5707964F - 0.05F;
    }

    public void draw(Canvas canvas, Bitmap bitmap) {
        update(canvas.getWidth(), canvas.getHeight());
        canvas.drawBitmap(bitmap, position.x, position.y, paint);
    }
}
