/*
 * Plays a five-stage tinted sprite animation on a SurfaceView from a background thread, and
 * reports through a Handler after three full cycles have played. surfaceCreated sizes five bitmap
 * arrays from resourceIds, sets needsLoad and starts a thread. That first pass of run() only
 * decodes every resource five times with different tints and then returns. A later startAnimation
 * call, with needsLoad now false, runs the drawing loop: drawFrame locks the canvas and drawStage1
 * cascades through the later stages, and each stage starts once the previous one reaches its
 * fourth frame. surfaceDestroyed stops the loop, interrupts the thread and recycles the decoded
 * bitmaps.
 */
package com.cn.melritia.widget;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;

/**
 * 烟花动画控件
 */
public class FireworksView extends SurfaceView implements SurfaceHolder.Callback, Runnable {

    /**
     * 烟花动画结束回调
     */
    public interface OnFireworksViewListener {
        /**
         * Runs on the handler's thread once the drawing loop has counted three completed cycles.
         */
        void onFinished();
    }

    /**
     * Created in surfaceCreated; message 0 sent from the drawing thread is what triggers
     * listener.onFinished.
     */
    private FireworksViewHandler handler;
    private Thread thread;
    private SurfaceHolder holder;
    private Canvas canvas;
    private boolean running;

    /**
     * resources
     */
    private int[] resourceIds;

    /**
     * status
     */
    public int cycleCount;

    /**
     * When true, the next run() decodes bitmaps instead of drawing. run() clears it first, so only
     * one load happens per surfaceCreated.
     */
    public boolean needsLoad;

    /**
     * dynamic properties
     */
    private int stage1Frame;
    private int stage2Frame;
    private int stage3Frame;
    private int stage4Frame;
    private int stage5Frame;
    /**
     * Each array holds one tinted copy per entry of resourceIds, indexed by frame; the stages only
     * read indices 0 to 3.
     */
    private Bitmap[] smallBitmaps;
    private Bitmap[] largeBitmaps;
    private Bitmap[] middleBitmaps;
    private Bitmap[] xLargeBitmaps;
    private Bitmap[] offsetBitmaps;

    private OnFireworksViewListener listener;

    /**
     * Holds the view weakly, so a queued message does not keep the view alive. The listener is
     * called only if both the view and the listener still exist.
     */
    private static class FireworksViewHandler extends Handler {

        private WeakReference<FireworksView> viewRef;

        public FireworksViewHandler(FireworksView fireworksView) {
            viewRef = new WeakReference<>(fireworksView);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            FireworksView view = viewRef.get();
            if (msg.what == 0 && view != null && view.listener != null) {
                view.listener.onFinished();
            }
        }

    }

    /**
     * 画烟花的一帧
     */
    private void drawFrame() {
        // The canvas is posted in finally whenever lockCanvas returned one, so a draw that throws
        // still releases the surface lock; the exception itself is swallowed.
        try {
            canvas = holder.lockCanvas();
            if (canvas != null) {
                drawStage1();
            }
        } catch (Exception e) {
        } finally {
            if (canvas != null) {
                holder.unlockCanvasAndPost(canvas);
            }
        }
    }

    /**
     * 第一阶段绘制
     *
     */
    private void drawStage1() {
        // Only stage 1 clears the surface. The later stages draw over it in call order, so a later
        // stage is layered above an earlier one.
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        // Stage 1 shows frames 0 to 3, and from frame 3 on it also calls stage 2. Example: at
        // stage1Frame 3, stage 2 draws its frame 0; by stage1Frame 6, stage 2 reaches frame 3 and
        // starts stage 3. Stages 4 and 5 start at stage1Frame 9 and 12 in the same way.
        if (stage1Frame < 4 && smallBitmaps[stage1Frame] != null) {
            canvas.drawBitmap(smallBitmaps[stage1Frame], null, new Rect(0, 0, 250, 250), null);
        }
        if (stage1Frame >= 3) {
            drawStage2();
        }
        stage1Frame++;
    }

    /**
     * 第二阶段
     *
     */
    private void drawStage2() {
        if (stage2Frame < 4 && largeBitmaps[stage2Frame] != null) {
            canvas.drawBitmap(largeBitmaps[stage2Frame], null, new Rect(0, 0, 500, 500), null);
        }
        if (stage2Frame >= 3) {
            drawStage3();
        }
        stage2Frame++;
    }

    /**
     * 第三阶段
     */
    private void drawStage3() {
        if (stage3Frame < 4 && middleBitmaps[stage3Frame] != null) {
            // Unlike the other stages, this one draws at the bitmap's own size at a fixed offset
            // instead of scaling into a rectangle.
            canvas.drawBitmap(middleBitmaps[stage3Frame], 200, 100, null);
        }
        if (stage3Frame >= 3) {
            drawStage4();
        }
        stage3Frame++;
    }

    /**
     * 第四阶段
     */
    private void drawStage4() {
        if (stage4Frame < 4 && xLargeBitmaps[stage4Frame] != null) {
            canvas.drawBitmap(xLargeBitmaps[stage4Frame], null, new Rect(0, 0, 350, 350), null);
        }
        if (stage4Frame >= 3) {
            drawStage5();
        }
        stage4Frame++;
    }

    /**
     * 第五阶段
     */
    private void drawStage5() {
        // Stage 5 shows frames 0 to 3 at stage1Frame 12 to 15. At stage1Frame 16, stage5Frame is
        // 4, so every counter resets and cycleCount rises. A null bitmap below index 4 also takes
        // this reset branch.
        if (stage5Frame < 4 && offsetBitmaps[stage5Frame] != null) {
            canvas.drawBitmap(offsetBitmaps[stage5Frame], 300, -100, null);
        } else {
            // The trailing increments in stage 5 and in each caller run after this reset, so every
            // counter resumes the next cycle at 1, not 0.
            stage1Frame = stage2Frame = stage3Frame = stage4Frame = stage5Frame = 0;
            cycleCount++;
        }
        stage5Frame++;
    }

    /**
     * Registers this view for surface callbacks, which drive loading, the drawing thread and
     * cleanup.
     */
    protected FireworksView() {
        super(null);
        holder = getHolder();
        holder.addCallback(this);
    }

    /**
     * 预加载bitmap
     */
    private void loadBitmaps() {
        try {
            // decodeTintedBitmap returns null on failure and the loop carries on. The stages skip
            // null entries when drawing.
            for (int i = 0; i < resourceIds.length; i++) {
                smallBitmaps[i] = decodeTintedBitmap(resourceIds[i], Color.YELLOW);
                largeBitmaps[i] = decodeTintedBitmap(resourceIds[i], Color.RED);
                middleBitmaps[i] = decodeTintedBitmap(resourceIds[i], Color.parseColor("#47F432"));
                xLargeBitmaps[i] = decodeTintedBitmap(resourceIds[i], Color.YELLOW);
                offsetBitmaps[i] = decodeTintedBitmap(resourceIds[i], Color.parseColor("#FF009C"));
            }
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void run() {
        try {
            // The load-only pass ends the thread. Drawing needs another thread from
            // startAnimation, which then finds needsLoad false.
            if (needsLoad) {
                needsLoad = false;
                loadBitmaps();
            } else {
                while (running) {
                    try {
                        // After three completed cycles, the loop stops itself, resets the count
                        // and posts message 0 so the listener runs on the handler's thread.
                        if (cycleCount >= 3) {
                            running = false;
                            cycleCount = 0;
                            handler.sendEmptyMessage(0);
                        } else {
                            drawFrame();
                            // stage1Frame has already been advanced by drawFrame here. Only a tick
                            // that leaves it at 1 (the first tick, then each reset tick) sleeps
                            // 100 ms; all other ticks sleep 170 ms.
                            if (stage1Frame < 2) {
                                thread.sleep(100);
                            } else {
                                thread.sleep(170);
                            }
                        }
                    } catch (InterruptedException e) {
                        // An interrupt from surfaceDestroyed lands here. The loop then ends
                        // because running was cleared before the interrupt.
                        e.printStackTrace();
                    }

                }
            }
            // Runs after both branches, so even the load-only pass waits 100 ms before the thread
            // ends.
            thread.sleep(100);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    public void setOnFireworksViewListener(OnFireworksViewListener l) {
        this.listener = l;
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        // resourceIds must be set before the surface is created, since every array is sized from
        // its length.
        smallBitmaps = new Bitmap[resourceIds.length];
        largeBitmaps = new Bitmap[resourceIds.length];
        middleBitmaps = new Bitmap[resourceIds.length];
        xLargeBitmaps = new Bitmap[resourceIds.length];
        offsetBitmaps = new Bitmap[resourceIds.length];
        needsLoad = true;
        running = true;
        handler = new FireworksViewHandler(this);
        startAnimation();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        // running is cleared before the interrupt, so a woken sleep leaves the loop instead of
        // drawing again. Removing message 0 keeps a pending finish notice from reaching the
        // listener.
        running = false;
        cycleCount = 0;
        if (handler != null) {
            handler.removeMessages(0);
        }
        if (thread != null) {
            try {
                thread.interrupt();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Recycles every decoded bitmap. surfaceCreated allocates fresh arrays, so a new surface
        // does not reuse these references.
        if (smallBitmaps != null) {
            for (Bitmap bitmap : smallBitmaps) {
                if (bitmap != null) {
                    bitmap.recycle();
                }
            }
        }
        if (largeBitmaps != null) {
            for (Bitmap bitmap : largeBitmaps) {
                if (bitmap != null) {
                    bitmap.recycle();
                }
            }
        }
        if (middleBitmaps != null) {
            for (Bitmap bitmap : middleBitmaps) {
                if (bitmap != null) {
                    bitmap.recycle();
                }
            }
        }
        if (xLargeBitmaps != null) {
            for (Bitmap bitmap : xLargeBitmaps) {
                if (bitmap != null) {
                    bitmap.recycle();
                }
            }
        }
        if (offsetBitmaps != null) {
            for (Bitmap bitmap : offsetBitmaps) {
                if (bitmap != null) {
                    bitmap.recycle();
                }
            }
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int i, int i1, int i2) {

    }

    /**
     * Paints only the alpha channel of the decoded image with tintColor into a new ARGB_8888
     * bitmap, so every visible pixel takes the flat tint. The method returns null when decoding or
     * allocation fails, and the stream is closed in finally.
     */
    public Bitmap decodeTintedBitmap(int resId, int tintColor) {
        Bitmap output = null;
        Bitmap grey;
        InputStream is = null;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            options.inDither = false;
            options.inPreferredConfig = null;
            options.inPurgeable = true;
            options.inInputShareable = true;
            is = getResources().openRawResource(resId);
            grey = BitmapFactory.decodeStream(is, null, options);
            output = Bitmap.createBitmap(grey.getWidth(), grey.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(output);
            Paint paint = new Paint();
            paint.setColor(tintColor);
            canvas.drawBitmap(grey.extractAlpha(), 0, 0, paint);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return output;
    }

    /**
     * Each call resets the cycle count and starts a new thread on run(); whether that thread loads
     * or draws depends on needsLoad.
     */
    public void startAnimation() {
        cycleCount = 0;
        running = true;
        thread = new Thread(this);
        thread.start();
    }

}
