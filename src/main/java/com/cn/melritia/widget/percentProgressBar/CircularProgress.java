/*
 * Draws a circular progress ring inside a square view, using the progress, max, stroke width,
 * padding and paints inherited from BaseProgressView. onMeasure squares the view to the smaller of
 * its two sides and fits arcBounds inside that square. onDraw turns progress into a sweep angle
 * and draws the unfilled part with backgroundPaint and the filled part with progressPaint, both
 * starting at twelve o'clock. arcBounds is created in initialize and then reused, so onMeasure has
 * to run before a meaningful draw.
 */
package com.cn.melritia.widget.percentProgressBar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 *
 *圆形进度条
 */
public class CircularProgress extends BaseProgressView {

	public CircularProgress(Context context) {
		super(context);
	}

	public CircularProgress(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public CircularProgress(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * the sweep angle of the circular progress
	 */
	private float sweepAngle;

	/**
	 * size of square {width == height}
	 */
	private int size;
	/**
	 * Set to 0 in onMeasure, so left and top are inset only by half the stroke width.
	 */
	private int drawOffset;
	private RectF arcBounds;

	private float left;
	private float top;
	private float right;
	private float bottom;

	/**
	 * initialize the circular view.
	 */
	@Override
	protected void initialize(Context context) {
		this.context = context;

		// Allocated once here, because onMeasure writes into it with set() rather than creating a
		// new rectangle.
		arcBounds = new RectF();

		setProgress(0);

		prepareDrawing();
	    prepareStroke();
	    prepareBackground();
		
	}

	@Override
	protected void prepareStroke() {
		super.prepareStroke();
	}

	@Override
	protected void prepareBackground() {
		super.prepareBackground();
	}

	@Override
	protected void prepareDrawing() {
		super.prepareDrawing();
	}

	@Override
	protected synchronized void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		/* draw the background arc */
        sweepAngle = (progress * 360.0f / max);
        // sweepAngle - 360 is negative, so this arc runs counter-clockwise from the top over the
        // part not yet filled; at 90 degrees of progress it sweeps -270, and at progress 0 it
        // draws the full ring.
        canvas.drawArc(arcBounds, -90, sweepAngle -360, false, backgroundPaint);

        // Progress values of 0 and 1 show only the background ring.
        if (progress > 1) {
			/* draw the progress arc */
            canvas.drawArc(arcBounds, -90, sweepAngle, false, progressPaint);
        }
	}

	@Override
	protected synchronized void onMeasure(int widthMeasureSpec,
			int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		/* set the size (square) */
		size = measureSquare(widthMeasureSpec, heightMeasureSpec);
		drawOffset = 0;

		// Canvas centres the stroke on the arc's path, so insetting by half the stroke keeps the
		// stroke inside the square; a size of 200 and a stroke of 10 give 5 to 195, and a padding
		// of 4 then narrows this to 9 to 191.
		left = strokeWidth / 2.0f + drawOffset;
		top = strokeWidth / 2.0f + drawOffset;
		right = size - strokeWidth / 2.0f;
		bottom = size - strokeWidth / 2.0f;

		arcBounds.set(left+progressPadding ,
				top+progressPadding,
				right - progressPadding,
				bottom-progressPadding);

	}

	/* calculate the measure box */
	protected int measureSquare(int widthMeasureSpec, int heightMeasureSpec) {
		// The full, unsquared width and height are saved into viewHeight and viewWidth before
		// squaring, and the square replaces the dimension that super.onMeasure had set; 300 by 200
		// measures as 200 by 200.
		int height = View.getDefaultSize(getSuggestedMinimumHeight(),
				heightMeasureSpec);
		viewHeight = height;
		int width = View.getDefaultSize(getSuggestedMinimumWidth(),
				widthMeasureSpec);
		viewWidth = width;

		int minSize = Math.min(width, height);

		setMeasuredDimension(minSize, minSize);

		return minSize;

	}

}
