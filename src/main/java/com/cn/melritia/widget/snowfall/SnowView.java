/*
 * Draws a full-screen translucent layer of falling images on a SurfaceView from a background
 * thread. start(type) picks the bitmaps for a gift type, creates 200 SnowFlake particles spread
 * over the screen size and starts the thread. Its run loop redraws every flake, pausing 3 ms
 * between frames, while running is true. stop clears running, interrupts the thread and drops
 * pending handler messages; surfaceDestroyed calls stop and then waits for the thread to finish.
 * The listener is reached only through TimerHandler, which surfaceCreated creates.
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
import android.util.Pair;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.cn.selvenor.util.ScreenResolution;
import com.cn.melritia.R;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class SnowView extends SurfaceView implements SurfaceHolder.Callback, Runnable {
    // surfaceView和surfaceHolder
    private SurfaceHolder holder;
    // 画布
    private Canvas canvas;
    // 子线程标志位
    public volatile boolean running = false;
    // 绘制的线程
    public Thread thread;
    public Paint clearPaint;
    // 飘落图片的数量
    private int bitmapCount = 0;
    //飘落图片
    private List<Bitmap> bitmaps;
    //snowFlakes组
    private SnowFlake[] snowFlakes;
    //屏幕宽高
    private Pair<Integer, Integer> screenSize;
    private Paint paint;
    public OnSnowViewListener snowViewListener;
    /**
     * Created in surfaceCreated and null until the surface exists, which is why stop checks it.
     */
    public TimerHandler timerHandler;

    /**
     * Measured size from onMeasure; flakes are first placed using screenSize instead, and are
     * later bounded by the canvas size inside SnowFlake.draw.
     */
    public int width, height;

    public static class TimerHandler extends Handler {
        /**
         * Weak so that a queued message does not keep a detached view alive; once the reference is
         * cleared, handleMessage does nothing.
         */
        private WeakReference<SnowView> snowViewRef;

        public TimerHandler(SnowView waterView) {
            this.snowViewRef = new WeakReference<>(waterView);
        }

        /**
         * 收到消息0时通知监听器
         */
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            SnowView snowView = snowViewRef.get();

            if (null != snowView && msg.what == 0) {
                OnSnowViewListener listener = snowView.snowViewListener;
                if (null != listener) {
                    listener.onEvent();
                }
            }
        }
    }

    // 默认有两个参数的构造函数
    public SnowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SnowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public SnowView(Context context) {
        super(context);
        init();

    }

    // 初始化方法
    private void init() {
        // SurfaceView的初始化
        holder = getHolder();
        // SurfaceHolder是SurfaceView的监听器
        holder.addCallback(this);
        // Places the surface above the window so the transparent frames show over the other
        // content.
        setZOrderOnTop(true);
        holder.setFormat(PixelFormat.TRANSLUCENT);// 设置透明背景
        // 获得焦点
        setFocusable(true);
        setFocusableInTouchMode(true);
        // 设置屏幕常显
        setKeepScreenOn(true);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.FILL);
        clearPaint = new Paint();
        // The CLEAR transfer mode erases pixels; drawFrame paints with it to wipe the previous
        // frame.
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        screenSize = ScreenResolution.getScreenSize(getContext());
        bitmaps = new ArrayList<>();
    }

    /**
     * @param type 礼物类型  0 雪花  1 金钱  2  花瓣  3  玫瑰花  4  燃烧的太阳 5 花朵 6 精灵
     */
    public void start(int type) {
        // Bitmaps are loaded before the flakes are created; if a draw thread is already running,
        // startThread starts no second one.
        setBitmapList(type);
        snowFlakes = new SnowFlake[200];
        for (int i = 0; i < snowFlakes.length; i++) {
            // Each flake gets a random start inside the screen's width and height, so the first
            // frame shows them scattered rather than all entering from the top.
            snowFlakes[i] = SnowFlake.create(
                    screenSize.first, screenSize.second, paint);
        }
        startThread();
    }
    private void setBitmapList(int type){
        // Clearing first lets a later start(type) replace the previous type's images instead of
        // adding to them.
        bitmaps.clear();
        switch (type){
            case 0:  //雪花
                bitmaps.add(loadBitmap(R.drawable.ic_snowflake, 1));
                bitmaps.add(loadBitmap(R.drawable.ic_snowflake, 2));
                break;
            case 1:  //金钱
                bitmaps.add(loadBitmap(R.drawable.ic_act_gold_1, 1));
                bitmaps.add(loadBitmap(R.drawable.ic_act_gold_2, 1));
                bitmaps.add(loadBitmap(R.drawable.ic_act_gold_3, 1));
                bitmaps.add(loadBitmap(R.drawable.ic_act_gold_4, 1));
                break;
            case 2:
                bitmaps.add(loadBitmap(R.drawable.ic_petal_1, 2));
                bitmaps.add(loadBitmap(R.drawable.ic_petal_2, 2));
                bitmaps.add(loadBitmap(R.drawable.ic_petal_3, 2));
                bitmaps.add(loadBitmap(R.drawable.ic_petal_4, 2));
                bitmaps.add(loadBitmap(R.drawable.ic_petal_5, 2));
                bitmaps.add(loadBitmap(R.drawable.ic_petal_6, 2));
                bitmaps.add(loadBitmap(R.drawable.ic_petal_7, 2));
                break;
            case 3:
                bitmaps.add(loadBitmap(R.drawable.ic_petal2_1, 2));
                bitmaps.add(loadBitmap(R.drawable.ic_petal2_2, 2));
                bitmaps.add(loadBitmap(R.drawable.ic_petal2_3, 2));
                bitmaps.add(loadBitmap(R.drawable.ic_petal2_4, 2));
                bitmaps.add(loadBitmap(R.drawable.ic_petal2_5, 2));
                bitmaps.add(loadBitmap(R.drawable.ic_petal2_6, 2));
                bitmaps.add(loadBitmap(R.drawable.ic_petal2_7, 2));
                break;
            case 4:
                bitmaps.add(loadBitmap(R.drawable.act_sun, 1));
                break;
            case 5:
                bitmaps.add(loadBitmap(R.drawable.act_petal2_1, 2));
                bitmaps.add(loadBitmap(R.drawable.act_petal2_2, 2));
                bitmaps.add(loadBitmap(R.drawable.act_petal2_3, 2));
                bitmaps.add(loadBitmap(R.drawable.act_petal2_4, 2));
                bitmaps.add(loadBitmap(R.drawable.act_petal2_5, 2));
                break;
            case 6:
                bitmaps.add(loadBitmap(R.drawable.act_elven_king, 1));
                break;
            case 7:
                bitmaps.add(loadBitmap(R.drawable.ic_ribbon_1, 1));
                bitmaps.add(loadBitmap(R.drawable.ic_ribbon_2, 1));
                bitmaps.add(loadBitmap(R.drawable.ic_ribbon_3, 1));
                bitmaps.add(loadBitmap(R.drawable.ic_ribbon_4, 1));
                bitmaps.add(loadBitmap(R.drawable.ic_ribbon_5, 1));
                break;
            case 8:
                bitmaps.add(loadBitmap(R.drawable.ic_sylph, 1));
                break;
            case 9:
                bitmaps.add(loadBitmap(R.drawable.ic_equator_4, 1));
                break;
            case 10:
                bitmaps.add(loadBitmap(R.drawable.ic_equator_2, 1));
                break;
            case 11:
                bitmaps.add(loadBitmap(R.drawable.ic_equator_1, 1));
                break;
            case 12:
                bitmaps.add(loadBitmap(R.drawable.ic_equator_3, 1));
                break;
            case 13:
                bitmaps.add(loadBitmap(R.drawable.act_cake, 1));
                break;

        }
        bitmapCount = bitmaps.size();
    }

    private void drawFrame() {
        // Synchronized on the view, so two drawFrame calls cannot interleave their canvas lock and
        // unlock.
        synchronized (this) {
            try { // 锁定画布并绘制
                canvas = holder.lockCanvas();
                // lockCanvas returns null when the surface is not available, and then the frame is
                // skipped.
                if (null == canvas) {
                    return;
                }
                canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                canvas.drawPaint(clearPaint);
                for (int i = 0; i < snowFlakes.length; i++) {
                    if (null != bitmaps && bitmapCount > 0) {
                        // Bitmaps are assigned round-robin by index: with the four gold images,
                        // flakes 0, 4, 8 … use the first and flakes 1, 5, 9 … the second.
                        snowFlakes[i].draw(canvas, bitmaps.get(i % bitmapCount));
                    }
                }
            } catch (Exception e) {
                // A drawing failure is printed, and the finally block still posts the canvas, so
                // the surface is unlocked.
                e.printStackTrace();
            } finally {
                // 解锁画布并提交
                if (null != canvas) {
                    // After the early return above, canvas is null and nothing is posted.
                    holder.unlockCanvasAndPost(canvas);
                }
            }
        }
    }

    /**
     * scaleNumber becomes inSampleSize, so 2 decodes at half width and height (a quarter of the
     * pixels); returns null if opening or decoding the resource fails.
     */
    public Bitmap loadBitmap(int resoutceId, int scaleNumber) {
        InputStream is = null;
        BitmapFactory.Options opt = null;
        Bitmap bm = null;
        try {
            opt = new BitmapFactory.Options();
            opt.inPreferredConfig = Bitmap.Config.RGB_565;
            opt.inDither = false;
            opt.inPreferredConfig = null;
            opt.inPurgeable = true;
            opt.inSampleSize = scaleNumber;
            opt.inInputShareable = true;
            is = getResources().openRawResource(resoutceId);
            bm = BitmapFactory.decodeStream(is, null, opt);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closes the resource stream on every path, including after an OutOfMemoryError.
            try {
                if (is != null) {
                    is.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return bm;
    }


    public void setSnowViewlistener(OnSnowViewListener onSnowViewListener) {
        this.snowViewListener = onSnowViewListener;
    }


    public void startThread() {
        // Guarded by running, so repeated calls while drawing start no second thread.
        if (!running) {
            running = true;
            thread = new Thread(this);
            thread.start();
        }
    }

    public void stop() {
        running = false;
        try {
            if (thread != null) {
                // The interrupt wakes the loop out of Thread.sleep; the resulting
                // InterruptedException ends run without waiting for the next running check.
                thread.interrupt(); // 中断线程
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        //停止发送handle发送消息
        if (null != timerHandler) {
            // Removes queued messages with what 0 so the listener is not notified after stopping.
            timerHandler.removeMessages(0);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        width = getMeasuredWidth();
        height = getMeasuredHeight();
        setMeasuredDimension(width, height);
    }

    @Override
    public void run() {
        // 循环画图，直到停止
        try {
            while (running) {
                drawFrame();
                // Pauses 3 ms after each frame; this sleep is also where an interrupt from stop is
                // received.
                Thread.sleep(3);
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // A Handler built without a Looper binds to the Looper of the thread calling this method,
        // so onEvent runs on that thread.
        timerHandler = new TimerHandler(this);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        stop();
        Thread drawThread = thread;
        // A draw thread joining itself would wait forever, so that case is skipped; otherwise the
        // join ensures no frame is drawn after the surface is gone.
        if (drawThread != null && drawThread != Thread.currentThread()) {
            try {
                drawThread.join();
            } catch (InterruptedException e) {
                // Restores the interrupt flag so callers further up can still see the interrupt.
                Thread.currentThread().interrupt();
            }
        }
    }

    //事件回调
    public interface OnSnowViewListener {
        /**
         * Called by TimerHandler for each message with what 0.
         */
        void onEvent();
    }
}
