/*
 * Draws a 270-degree ring gauge: a light grey track, and over it a sweep-gradient arc covering the
 * first value degrees. Each is drawn as a thick arc plus a thin 6 px arc whose circle is inset px
 * larger. onDraw builds the geometry from the view size on first use, then rotates the canvas and
 * paints the four arcs in order. setValue animates value from 0 over 300 ms with an ease-out curve
 * and a redraw each frame; setValue2UnAnim sets it at once.
 */
package com.cn.melritia.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Interpolator;

public class CirqueView extends View {

    private RectF outerRect;// 外部正方形
    private RectF innerRect;// 内部正方形
    private Paint paint;
    private int width;
    private int height;
    private int inset;// 外圆弧的内缩距离
    private float strokeWidth;// 圆环宽度

    private Shader shader;// 颜色渲染

    /**
     * Sweep of the coloured arcs in degrees from the rotated start; 270 fills the track.
     */
    private float value;

    public CirqueView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint = new Paint();
        inset = (int) (4 * context.getResources().getDisplayMetrics().density);
    }

    private void resetPaint() {
        this.paint.reset();
        this.paint.setAntiAlias(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Geometry is built only on the first draw, from the size at that moment; later size
        // changes keep the first values.
        initGeometry();
        // 以中心点旋转135度，这样0度就是在左下角
        canvas.rotate(135, width / 2.0f, height / 2.0f);

        // 一、绘制底层灰色圆弧
        resetPaint();
        paint.setStrokeWidth(strokeWidth);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(0xffe0e2e1);
        paint.setAntiAlias(true);
        canvas.drawArc(outerRect, 0, 270, false, paint);

        resetPaint();
        paint.setStrokeWidth(6f);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(0xffe0e2e1);
        paint.setAntiAlias(true);
        canvas.drawArc(innerRect, 0, 270, false, paint);

        // 二、绘制颜色圆弧
        resetPaint();
        paint.setStrokeWidth(strokeWidth);
        paint.setStyle(Paint.Style.STROKE);
        paint.setShader(shader);
        canvas.drawArc(outerRect, 0, value, false, paint);

        resetPaint();
        paint.setStrokeWidth(6f);
        paint.setStyle(Paint.Style.STROKE);
        paint.setShader(shader);
        canvas.drawArc(innerRect, 0, value, false, paint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        int width = measureSize(widthMeasureSpec);
        int height = measureSize(heightMeasureSpec);

        setMeasuredDimension(width, height);
    }

    /**
     * 以动画方式设置彩色圆弧的角度
     */
    public void setValue(float value) {

        // Each call animates from 0, so the arc regrows from empty instead of from its current
        // angle.
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, value);
        valueAnimator.setDuration(300);
        valueAnimator.setInterpolator(new Interpolator() {

            @Override
            public float getInterpolation(float t) {
                // Ease-out cubic: at t = 0.5 it returns 1 - 0.125 = 0.875, so most of the sweep
                // happens early.
                return 1-(1-t)*(1-t)*(1-t);
            }
        });
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                CirqueView.this.value = ((float) animation.getAnimatedValue());
                invalidate();
            }
        });
        valueAnimator.start();

    }

    public void setValue2UnAnim(float value) {

        this.value = value;
        invalidate();
    }


    private void initGeometry() {
        if (outerRect == null && shader == null && innerRect == null) {
            width = getWidth();
            height = getHeight();
            // Stroke is 16% of half the smaller side: a 400 x 400 view gives 200 × 0.16 = 32 px.
            strokeWidth = Math.min(width, height) / 2.0f * 0.16f;

            // Both rectangles are pulled in by half a stroke so strokes stay inside the view;
            // outerRect is inset px further in on each side, so its circle's radius is inset px
            // smaller than innerRect's.
            outerRect = new RectF(inset + strokeWidth / 2.0f, inset + strokeWidth / 2.0f, width - strokeWidth / 2.0f - inset, height - strokeWidth / 2.0f - inset);
            innerRect = new RectF(strokeWidth / 2.0f, strokeWidth / 2.0f, width - strokeWidth / 2.0f, height - strokeWidth / 2.0f);

            // Gradient stops are fractions of a full turn, so the last stop, 0.75, falls at 270
            // degrees, where the track ends.
            shader = new SweepGradient(width / 2f - strokeWidth / 2.0f, height / 2f - strokeWidth / 2.0f, new int[]{0xff0000ff, 0xff00ffff, 0xff00ff00, 0xffffff00, 0xffff0000, 0xffff00ff}, new float[]{0, 0.125f, 0.25f, 0.4375f, 0.625f, 0.75f});
        }
    }

    private int measureSize(int measureSpec) {
        // Default size: used as is when unspecified and as a cap under AT_MOST, so AT_MOST 300
        // gives 300 and AT_MOST 600 gives 400.
        int result = 400;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);

        if (specMode == MeasureSpec.EXACTLY) {
            // 我们将大小设置为此，如果他们告诉我们它必须是怎样的
            result = specSize;
        } else if (specMode == MeasureSpec.AT_MOST) {
            // 为了实现最小尺寸，我们需要检查这些
            // 我们只将其调整为我们计算出的实际大小，但是
            // 不超过最大值允许的
            result = Math.min(result, specSize);
        } else {// 未指定，我们自己定
        }
        return result;
    }


}
