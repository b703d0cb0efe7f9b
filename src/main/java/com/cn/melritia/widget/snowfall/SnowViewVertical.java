/*
 * Draws a set of flakes onto a transparent surface stacked above the window, repainting from a
 * background loop. `run` keeps calling `drawFrame` while `running` is true. Each frame locks the
 * canvas, wipes it and draws every flake with a bitmap picked in turn from `bitmapList`.
 * `setBitmapList` fills that list from drawables and updates `bitmapCount`. `surfaceCreated`
 * builds a `TimerHandler` whose message 0 forwards `onTimeout` to the listener, and
 * `surfaceDestroyed` calls `stop`, which ends the loop and drops any pending message 0.
 */
package com.cn.melritia.widget.snowfall;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.cn.selvenor.util.ScreenResolution;
import com.cn.melritia.R;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class SnowViewVertical extends SurfaceView implements SurfaceHolder.Callback, Runnable {

    private SurfaceHolder surfaceHolder;
    private Canvas canvas;
    public Thread thread;
    private List<Bitmap> bitmapList;
    /**
     * Mirrors `bitmapList.size()` after `setBitmapList`; `drawFrame` uses it as the modulus and
     * skips drawing while it is zero, which also avoids a modulo by zero.
     */
    private int bitmapCount=0;
    /**
     * Read by the `run` loop on its own thread; `stop` clears it so the loop ends after the
     * current frame.
     */
    public boolean running = false;
    private SnowFlake[] snowFlakes;

    private Paint fillPaint;
    public Paint clearPaint;

    public TimerHandler timerHandler;
    private OnSnowViewVerticalListener listener;

    public SnowViewVertical(Context context) {
        super(context);
        initView();
    }

    private void drawFrame() {
        // Locking on the view serializes frames, so the shared `canvas` field is never overwritten
        // between lock and post.
        synchronized (this) {
            try {

                canvas = surfaceHolder.lockCanvas();
                if (canvas != null) {
                    // The surface is translucent, so old pixels stay unless cleared; both calls
                    // reset the whole frame to fully transparent before the flakes are drawn.
                    canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                    canvas.drawPaint(clearPaint);

                    for (int i = 0; i < snowFlakes.length; i++) {
                        if(bitmapList!=null&&bitmapCount>0) {
                            // Flakes cycle through the bitmaps by index. With 4 bitmaps, flake 5
                            // gets bitmap 1 and flake 6 gets bitmap 2.
                            snowFlakes[i].draw(canvas, bitmapList.get(i%bitmapCount));
                        }
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // `lockCanvas` can return null while the surface is not ready; only a canvas that
                // was really locked is posted back.
                if (canvas != null) {
                    surfaceHolder.unlockCanvasAndPost(canvas);
                }
            }
        }
    }

    private void initView() {

        surfaceHolder = getHolder();
        surfaceHolder.addCallback(this);
        // Drawing on top with a translucent format lets content beneath the view show through the
        // cleared areas.
        setZOrderOnTop(true);
        surfaceHolder.setFormat(PixelFormat.TRANSLUCENT);

        setFocusable(true);
        setFocusableInTouchMode(true);
        setKeepScreenOn(true);

        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setColor(Color.WHITE);
        fillPaint.setStyle(Paint.Style.FILL);

        clearPaint = new Paint();
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));

        bitmapList=new ArrayList<Bitmap>();
        ScreenResolution.init(getContext());
    }

    /**
     * Id 1 loads the single rain image and id 0 loads four images. Any other id leaves the list
     * empty and the count at 0, so `drawFrame` draws nothing.
     */
    private void setBitmapList(int bitmapListId){
        bitmapList.clear();
        switch (bitmapListId){
            case 1:
                bitmapList.add(loadBitmap(R.drawable.act_rain, 1));
                break;
            case 0:
                bitmapList.add(loadBitmap(R.drawable.act_redpackage_1, 1));
                bitmapList.add(loadBitmap(R.drawable.act_redpackage_2, 1));
                bitmapList.add(loadBitmap(R.drawable.act_redpackage_3, 1));
                bitmapList.add(loadBitmap(R.drawable.act_redpackage_4, 1));
                break;
        }
        bitmapCount=bitmapList.size();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(getMeasuredWidth(), getMeasuredHeight());
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // A fresh handler is created whenever the surface is created; it holds this view only
        // weakly.
        timerHandler = new TimerHandler(this);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Ends the draw loop and cancels the timeout once the surface it paints on is gone.
        stop();
    }

    @Override
    public void run() {

        try {
            while (running) {
                drawFrame();
                // A 5 ms pause between frames; an interrupt during the sleep leaves the loop
                // through the catch below.
                Thread.sleep(5);
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

    }

    public void setOnSnowViewVerticalListener(OnSnowViewVerticalListener listener) {
        this.listener = listener;
    }

    /**
     * Returns null when decoding fails or memory runs out, after printing the error; the stream is
     * closed in `finally` on every path.
     */
    public Bitmap loadBitmap(int resId, int sampleSize) {
        InputStream is = null;
        Bitmap bitmap = null;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            options.inDither = false;
            options.inPreferredConfig = null;
            options.inPurgeable = true;
            // A sample size of 1 decodes at full resolution; 2 would halve each dimension.
            options.inSampleSize = sampleSize;
            options.inInputShareable = true;
            is = getResources().openRawResource(resId);
            bitmap = BitmapFactory.decodeStream(is, null, options);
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
        return bitmap;
    }

    public static class TimerHandler extends Handler {
        /**
         * The weak reference keeps queued messages from holding a view that has been discarded.
         */
        private WeakReference<SnowViewVertical> viewRef;
        public TimerHandler(SnowViewVertical view) {
            viewRef = new WeakReference<SnowViewVertical>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            SnowViewVertical view = viewRef.get();
            if (null != view) {
                switch (msg.what) {
                    // Message 0 is the only one acted on, and only while the view still exists and
                    // has a listener.
                    case 0:
                        if (null != view.listener) {
                            view.listener.onTimeout();
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    }

    public interface OnSnowViewVerticalListener {
        void onTimeout();
    }

    public SnowViewVertical(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public SnowViewVertical(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Clearing the flag first makes the loop stop even if the interrupt lands outside the sleep.
     * The interrupt wakes a sleeping loop at once. Removing message 0 keeps `onTimeout` from
     * firing after a stop.
     */
    public void stop() {
        running = false;
        try {
            if (null != thread) {
                thread.interrupt();
            }
        } catch (Exception e){
            e.printStackTrace();
        }
        if(timerHandler!=null){
            timerHandler.removeMessages(0);
        }
    }
}
