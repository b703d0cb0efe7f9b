/*
 * Draws a spinning prize wheel on a SurfaceView from a background thread: panCount coloured
 * slices, each with a bitmap above a centred label, over a background disc and under a pointer
 * bitmap. The setters for count, colours, texts, slice bitmaps and pointer are expected before the
 * surface exists, because surfaceCreated builds the paints and bounds, computes 18 rim points and
 * draws one still frame. setEndPosition turns a target slice into a starting per-frame step and
 * starts a thread whose run loop calls drawFrame about every 10 ms; each frame rotates by the step
 * and then shrinks it by one. When the step reaches zero the loop stops and LuckyHandler delivers
 * onLuckyResult, while surfaceDestroyed stops the loop and drops that pending message.
 */
package com.cn.melritia.widget.LuckyPan;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

//SurfaceView 继承自 View，这是另一种实现方式
public class LuckyPanView extends SurfaceView implements SurfaceHolder.Callback, Runnable {


    /**
     * 幸运盘的背景
     */
    private Paint backgroundPaint;
    private Paint accentPaint;
    /**
     * 扇形和图片的画笔
     */
    private Paint pointPaint;
    private Paint textPaint;
    /**
     * 该幸运盘的区域范围（矩形）
     */
    private RectF panBounds;
    /**
     * 用户显示每一块区域图片的区域（矩形）
     */
    private List<Rect> iconRects = new ArrayList<Rect>();
    /**
     * 用户显示每一块区域文字的区域（矩形）
     */
    private List<Rect> textRects = new ArrayList<Rect>();
    /**
     * 转盘点的圆圈位置表
     */
    private List<CircleSub> pointCircles;
    /**
     * 转盘的线程
     */
    private Thread thread;
    /**
     * 当前转动的角度
     */
    private volatile float currentAngle;

    private Bitmap pointerBitmap;

    /**
     * 幸运转盘的个数
     */
    private int panCount;
    /**
     * 幸运转盘的字符串
     */
    private String[] panTexts;
    /**
     * 幸运转盘背景颜色和字体下地板背景颜色
     */
    private int[] panColors;
    /**
     * 每一块区域的图片
     */
    private Bitmap[] panBitmaps;
    /**
     * 幸运转盘的直径
     */
    private int panDiameter;
    //SurfaceView控制，SurfaceHolder像一个相关联的控制器，俩着要一起才能正常操作
    private SurfaceHolder holder;
    /**
     * SurfaceHolder 的画布
     */
    private Canvas canvas;
    /**
     * 转盘停止时的回调
     */
    private OnLuckyPanListener listener;
    /**
     * Half the square side from onMeasure; used as both the x and the y of the wheel centre.
     */
    private int center;
    /**
     * 幸运盘的旋转状态，true 缓慢停止 false 快速转
     */
    private boolean decelerating;
    /**
     * 字体大小
     */
    private float textSize = 14 * getResources().getDisplayMetrics().scaledDensity;
    private int paddingLeft;
    /**
     * 每帧转动的角度
     */
    private double endOffset;
    /**
     * Built on the first pointer draw and reused, so it keeps the centre from that first frame.
     */
    private Rect pointerRect;//区域
    /**
     * Created in surfaceCreated and used only when a drawFrame(false) call sees the step reach
     * zero.
     */
    private LuckyHandler handler;
    /**
     * 控制转盘状态
     */
    private boolean running;

    /**
     * Built or inflated with its Context; the view hears its own surface's creation and loss.
     */
    public LuckyPanView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Registers this view for the surface callbacks that set up the paints and stop the draw
        // thread.
        getHolder().addCallback(this);
    }

    /**
     * 画转盘的指针
     */
    private void drawPointer() {
        // Fixed 196 x 210 px box whose middle sits 9 px above the centre ((-114 + 96) / 2); it
        // does not scale with the diameter.
        int left = center - 98;
        int top = center - 114;
        int right = center + 98;
        int bottom = center + 96;

        if (pointerRect == null) {
            pointerRect = new Rect(left, top, right, bottom);
        }
        canvas.drawBitmap(pointerBitmap, null, pointerRect, pointPaint);
    }

    /**
     * 初始化转盘的点
     *
     */
    private void initPoints() {
        Point center = new Point(this.center, this.center); // 初始化幸运转盘点的中心位置
        // Half the left padding is integer-halved first; diameter 660 with padding 20 gives (660 +
        // 10) / 2 = 335.
        float radius = (panDiameter + paddingLeft / 2) / 2F;
        RectF oval = new RectF(center.x - radius, center.y - radius, center.x + radius, center.y + radius);
        Path path = new Path();
        path.addArc(oval, 0, 360);
        PathMeasure pathMeasure = new PathMeasure(path, false);// 若是closed属性设置为true，说明该路径是封闭的
        pointCircles = new ArrayList<CircleSub>();
        // Gives 18 points one eighteenth of the circumference apart (every 20 degrees), starting
        // at 3 o'clock where addArc begins and going clockwise.
        for (int i = 0; i < 18; i++) {
            float[] points = new float[]{0.0F, 0.0F};// 注意坐标的初始化
            pathMeasure.getPosTan(i * pathMeasure.getLength() / 18, points, null);
            pointCircles.add(new CircleSub(points[0], points[1]));
        }
    }

    /**
     * 初始化超类，然后获取父容器向此Measure协商的宽度和高度,以决定view设置多大的宽高
     * 从而把这个view设置为边长为宽高较小值的正方形
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Example: 700 x 800 with 20 px padding on each side gives a 700 square, panDiameter 660
        // and center 350. Only the left padding is kept, and panBounds uses it on both axes.
        int minFactor = Math.min(getMeasuredWidth(), getMeasuredHeight());
        panDiameter = minFactor - getPaddingLeft() - getPaddingRight();
        paddingLeft = getPaddingLeft();
        center = minFactor / 2;
        setMeasuredDimension(minFactor, minFactor);
    }


    /**
     * 当SurfaceView被创建时，初始化各项属性
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Kept so that drawFrame can lock and post this surface's canvas.
        this.holder = holder;
        backgroundPaint = new Paint();
        backgroundPaint.setAntiAlias(true);//是否抗锯齿
        backgroundPaint.setDither(true);//是否防抖动
        backgroundPaint.setColor(0XFFE64E2F);

        accentPaint = new Paint();
        accentPaint.setAntiAlias(true);
        accentPaint.setColor(0XFFFCF4B5);

        pointPaint = new Paint();
        pointPaint.setAntiAlias(true);
        pointPaint.setDither(true);

        textPaint = new Paint();
        textPaint.setColor(0XFFFF302D);
        textPaint.setTextSize(textSize);
        textPaint.setTypeface(Typeface.DEFAULT_BOLD);
        textPaint.setTextAlign(Paint.Align.CENTER);

        // Square of side panDiameter inset by the left padding on both axes: with the numbers
        // above, (20,20)-(680,680), centred on 350.
        panBounds = new RectF(getPaddingLeft(), getPaddingLeft(), panDiameter + getPaddingLeft(), panDiameter + getPaddingLeft());

        // The rim points and the first frame need panDiameter and center from onMeasure and the
        // paints built just above, so they come last.
        initPoints();
        // Draws a still wheel. With endOffset still 0 it only clears the deceleration flag; it
        // neither stops a loop nor sends a message.
        drawFrame(true);
        // Created after the first frame, which never uses it; the no-argument Handler binds to the
        // looper of the thread running surfaceCreated.
        handler = new LuckyHandler(this);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Clearing running ends the run loop after its current frame. interrupt wakes the loop
        // from sleep, and removing message 0 keeps a pending result from reaching the listener
        // after the surface is gone.
        running = false;
        try {
            if (null != thread) {
                thread.interrupt(); //发出中断异常
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (null != handler) {
            handler.removeMessages(0);
        }
    }

    /**
     * 每隔10毫秒刷新一次背景转动的效果
     */
    @Override
    public void run() {
        // Reads the thread field, which setEndPosition assigns before starting the thread.
        Log.d("jy", thread.getName() + "=" + thread.getId());
        while (running) {
            long start = System.currentTimeMillis();
            drawFrame(false);
            long costTime = System.currentTimeMillis() - start;
            // No sleep follows a frame that took 10 ms or longer. An interrupt only ends the sleep
            // early, because the loop exits only when running turns false.
            if (costTime < 10) {
                try {
                    Thread.sleep(10 - costTime);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }


    public void setBitmap(Bitmap[] bitmapArray) {
        panBitmaps = bitmapArray;
    }

    public void setEndPosition(int currentPosition) {

        // Example with 6 slices and currentPosition 0: minPosition 1, targetAngle 270 - 60 + 20 +
        // 360 = 590. This amount is added to currentAngle, so the wheel turns about 590 degrees
        // from wherever it stands.
        float minPosition = currentPosition + 1;
        float targetAngle = 270f - minPosition * (360f / panCount) + 20f + 360f;

        // 初值n满足 n(n+1)/2 = targetAngle，逐帧减1到0时累计转过该角度
        endOffset = (float) (Math.sqrt(targetAngle * 8f + 1f) - 1) / 2f;

        // Deceleration is turned on, so endOffset drops by 1 every frame until it reaches zero.
        decelerating = true;
        // The draw thread spins the wheel until that step reaches zero.
        running = true;
        // Worked through for 590 degrees: the step starts at (sqrt(4721) - 1) / 2 ≈ 33.86 and
        // falls by 1 per frame. That makes 34 frames whose steps sum to about 590.07 degrees.
        thread = new Thread(this);
        thread.start();

    }

    public void setOnLuckyPanListener(OnLuckyPanListener listener) {
        this.listener = listener;
    }

    public void setPanColor(int[] panColor) {
        panColors = panColor;
    }

    public void setPanNum(int panNum) {
        // drawPanItem reads these rects by slice index, so at least panCount of each must exist
        // before drawing.
        panCount = panNum;// 转盘组成的部分块
        // 为每一块创建用于画图片和文字的矩形
        for (int i = 0; i < panNum; i++) {
            iconRects.add(new Rect());
            textRects.add(new Rect());
        }
    }

    public void setPanStrArray(String[] panStr) {
        panTexts = panStr;
    }

    public void setPointerBitmap(Bitmap bitmap) {
        pointerBitmap = bitmap;
    }

    /**
     * 用户调用的canvas画面，这里会把每一帧的图像都呈现出来
     *
     * @param isShow 为true时转盘停下后不结束转动状态也不回调
     */
    public void drawFrame(boolean isShow) {
        try {
            // 获取画布失败时跳过转盘的绘制
            if ((canvas = holder.lockCanvas()) != null) {
                drawBackground();
                float tmpAngle = currentAngle;
                // Float division, so 7 slices sweep 51.43 degrees each; slice 0 starts at
                // currentAngle, measured clockwise from 3 o'clock.
                float sweepAngle = 360f / panCount;


                for (int i = 0; i < panCount; i++) {
                    // 画笔的颜色
                    pointPaint.setColor(panColors[i]);
                    canvas.drawArc(panBounds, tmpAngle, sweepAngle, true, pointPaint);
                    // 画该区域的Icon
                    drawPanItem(tmpAngle, sweepAngle, i);
                    tmpAngle += sweepAngle;
                }
                // The angle advances after drawing, so each frame shows the angle from before its
                // step. The final step (0.86 degrees in the example) is added after the last drawn
                // frame.
                currentAngle += endOffset;
                if (decelerating) {
                    endOffset -= 1f;
                }
                // A step of zero or less ends the spin: 0.86 - 1 = -0.14 is clamped to 0. With
                // isShow false, running clears and message 0 is queued for the listener.
                if (endOffset <= 0) {
                    endOffset = 0;
                    decelerating = false;
                    if (!isShow) {
                        running = false;
                        handler.sendEmptyMessage(0);
                    }
                }
                checkSlot(currentAngle);
            }
            drawPointer();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != canvas) {
                // Posts the locked canvas even after a caught drawing exception, so a locked
                // surface is released.
                holder.unlockCanvasAndPost(canvas);
            }
        }
    }

    /**
     * 画幸运盘的字和图片
     */
    private void drawPanItem(float startAngle, float itemAngle, int index) {
        // 处理用于显示图片的矩形
        Rect icon = iconRects.get(index);
        Rect text = textRects.get(index);

        // Icon side = (2 * panDiameter / 3, integer division) × sine of a quarter slice; 600 px
        // and 6 slices give 400 × sin 15° ≈ 103.5.
        double temp = 2 * panDiameter / 3 * Math.sin((itemAngle / 4F) * 3.14 / 180);
        float iconHalfSize = (float) (temp);

        // Integer division: the item anchor sits this far from the centre on the slice bisector,
        // e.g. 200 px for a 600 px diameter.
        double temp2 = panDiameter / 3;
        float x = (float) (center + temp2 * Math.cos((startAngle + itemAngle / 2F) * 3.14 / 180));
        float y = (float) (center + temp2 * Math.sin((startAngle + itemAngle / 2F) * 3.14 / 180));
        // The icon is one side wide, centred horizontally on the anchor, and its bottom edge sits
        // at the anchor's y, so it appears just above the anchor.
        icon.set((int) (x - iconHalfSize / 2), (int) (y - iconHalfSize / 2 - iconHalfSize / 2), (int) (x + iconHalfSize / 2), (int) (y - iconHalfSize / 2 + iconHalfSize / 2));
        canvas.drawBitmap(panBitmaps[index], null, icon, pointPaint);

        float textHalfSize = (float) (Math.sin(0.785) * iconHalfSize);
        // The label box lies below the anchor, sin(0.785) ≈ 0.707 of the icon side to each side
        // and that tall: about 73 px with the numbers above.
        text.set((int) (x - textHalfSize), (int) (y), (int) (x + textHalfSize), (int) (textHalfSize + y));

        Paint.FontMetrics fm = textPaint.getFontMetrics();
        // fm.top is negative, so subtracting half of top + bottom centres the glyphs vertically on
        // the box middle.
        int baseline = (int) (text.centerY() - fm.top / 2 - fm.bottom / 2);

        canvas.drawText(panTexts[index], text.centerX(), baseline, textPaint);
    }

    /**
     * 画该幸运转盘的背景
     */
    private void drawBackground() {
        canvas.drawColor(Color.TRANSPARENT);
        // The disc radius adds half the left padding to the slice radius: 660 and 20 give 340
        // against slices of radius 330, leaving a 10 px ring.
        canvas.drawCircle(center, center, (panDiameter + paddingLeft) / 2F, backgroundPaint);
    }

    /**
     * 检测当前所在的块，结果目前没有用到
     */
    public void checkSlot(float currentAngle) {
        float tmp = (currentAngle + 90f) % 360f;
        for (int i = 0; i < panCount; i++) {
            // Integer division here: for 7 slices, 360 / 7 is 51, unlike the 51.43-degree float
            // sweep used for drawing.
            float angle1 = 360 - (360 / panCount * (i + 1));
            float angle2 = 360 + angle1 - (i * (360 / panCount));

            if (tmp > angle1 && tmp < angle2) {
                break;
            }
        }
    }

    //回调接口吧
    public interface OnLuckyPanListener {
        void onLuckyResult();
    }

    private static class LuckyHandler extends Handler {
        /**
         * Held weakly so that a queued message does not keep a removed view reachable.
         */
        private WeakReference<LuckyPanView> view;

        public LuckyHandler(LuckyPanView view) {
            this.view = new WeakReference<LuckyPanView>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            LuckyPanView luckPanView = view.get();
            // Only message 0 is acted on; drawFrame sends it when a spin's step reaches zero.
            if (msg.what == 0 && luckPanView != null && luckPanView.listener != null) {
                luckPanView.listener.onLuckyResult();
            }
        }
    }
}
