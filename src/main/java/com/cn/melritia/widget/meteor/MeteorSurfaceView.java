/*
 * Draws falling streaks from a background thread onto a transparent SurfaceView that sits above
 * other layers. start fills the meteors array and tries to launch the draw thread. The thread
 * begins only when both running and surfaceReady are set, so whichever of start and surfaceCreated
 * comes last launches it. Each loop draws a frame, moving every meteor and replacing those that
 * have left, then sleeps FRAME_MS. The loop ends through stop, surfaceDestroyed or an interrupt,
 * and clears the surface on exit.
 */
package com.cn.melritia.widget.meteor;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.Random;

/**
 * Meteor shower gift effect: showTimes meteors (twice as many for a combo) streak down-left across
 * a transparent surface until stop.
 */
public class MeteorSurfaceView extends SurfaceView implements SurfaceHolder.Callback {

    private static final long FRAME_MS = 30;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Random random = new Random();
    /**
     * Each row is {x, y, speed, length}. start replaces the whole array, and each frame reads the
     * reference it finds at that moment.
     */
    private float[][] meteors = new float[0][];
    /**
     * volatile because the draw thread reads it in its loop while stop writes it from the caller's
     * thread.
     */
    private volatile boolean running;
    private boolean surfaceReady;
    private Thread drawThread;

    public MeteorSurfaceView(Context context) {
        this(context, null);
    }

    public MeteorSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setZOrderOnTop(true);
        getHolder().setFormat(PixelFormat.TRANSPARENT);
        getHolder().addCallback(this);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    public synchronized void start(int showTimes, boolean isCombo) {
        // showTimes 0 with a combo gives max(1, 0) * 2 = 2 meteors; showTimes 3 without a combo
        // gives 3.
        int count = Math.max(1, showTimes) * (isCombo ? 2 : 1);
        meteors = new float[count][];
        for (int i = 0; i < count; i++) {
            meteors[i] = newMeteor(true);
        }
        running = true;
        startDrawing();
    }

    public synchronized void stop() {
        running = false;
        if (drawThread != null) drawThread.interrupt();
        drawThread = null;
    }

    /** x, y, speed, length of one meteor, starting above or right of the view. */
    private float[] newMeteor(boolean spread) {
        int w = Math.max(getWidth(), 1);
        int h = Math.max(getHeight(), 1);
        // x runs from 0.3 to 1.3 view widths, so some meteors start right of the view and drift in
        // as they move left.
        float x = w * (0.3f + random.nextFloat());
        // The first batch is spread over a full view height above the top. Replacements start
        // within a quarter height, so they come back into view soon.
        float y = -random.nextFloat() * (spread ? h : h / 4f);
        // Speed is 8 to 18 px per frame and length 60 to 180 px.
        return new float[]{x, y, 8 + random.nextFloat() * 10, 60 + random.nextFloat() * 120};
    }

    private void startDrawing() {
        // Only one draw thread runs at a time. Whichever of start or surfaceCreated finds both
        // conditions true launches it.
        if (!surfaceReady || !running || drawThread != null) return;
        drawThread = new Thread(new Runnable() {
            @Override
            public void run() {
                while (running && surfaceReady && !Thread.currentThread().isInterrupted()) {
                    drawFrame();
                    try {
                        Thread.sleep(FRAME_MS);
                    } catch (InterruptedException e) {
                        break;
                    }
                }
                clearSurface();
            }
        });
        drawThread.start();
    }

    private void drawFrame() {
        Canvas canvas = getHolder().lockCanvas();
        if (canvas == null) return;
        try {
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            float[][] current = meteors;
            for (int i = 0; i < current.length; i++) {
                float[] m = current[i];
                // x falls and y rises by the same speed, so heads move down-left at 45 degrees.
                m[0] -= m[2];
                m[1] += m[2];
                // The meteor is recycled once its tail passes the bottom or the left edge. With
                // height 800, y 900 and length 100, 900 - 100 = 800 is not above 800, so it is
                // drawn for one more frame.
                if (m[1] - m[3] > getHeight() || m[0] + m[3] < 0) {
                    current[i] = newMeteor(false);
                    continue;
                }
                // The streak covers 70% of its length along the up-right diagonal. It fades from
                // white at the head to transparent at the tail.
                float tailX = m[0] + m[3] * 0.7f;
                float tailY = m[1] - m[3] * 0.7f;
                paint.setShader(new LinearGradient(m[0], m[1], tailX, tailY, Color.WHITE, Color.TRANSPARENT, Shader.TileMode.CLAMP));
                paint.setStrokeWidth(4);
                canvas.drawLine(m[0], m[1], tailX, tailY, paint);
            }
        } finally {
            // In finally so the locked canvas is posted even if drawing throws; otherwise the
            // surface would stay locked.
            getHolder().unlockCanvasAndPost(canvas);
        }
    }

    private void clearSurface() {
        // After surfaceDestroyed there is no surface to lock, so clearing is skipped.
        if (!surfaceReady) return;
        Canvas canvas = getHolder().lockCanvas();
        if (canvas != null) {
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            getHolder().unlockCanvasAndPost(canvas);
        }
    }

    @Override
    public synchronized void surfaceCreated(SurfaceHolder holder) {
        surfaceReady = true;
        startDrawing();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public synchronized void surfaceDestroyed(SurfaceHolder holder) {
        surfaceReady = false;
        // Forgetting the thread lets a later surfaceCreated start a new one. The old loop stops
        // once it sees surfaceReady false.
        drawThread = null;
    }
}
