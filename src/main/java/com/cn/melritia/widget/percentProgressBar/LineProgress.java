/*
 * Draws a horizontal progress line with a "N%" label that follows the end of the filled part.
 * onMeasure makes progressPadding the left padding, onSizeChanged stores the width and height less
 * padding in viewWidth and viewHeight, and drawProgressLine uses those values on every draw. Room
 * for the label is reserved first, the rest of the width is scaled by progress over max, and the
 * unfilled line resumes after the label.
 */
package com.cn.melritia.widget.percentProgressBar;

import android.content.Context;
import android.util.AttributeSet;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;

/**
 * <p>描述：直线进度条<br/>
 */

public class LineProgress extends BaseProgressView {

	/**
	 * Used to plot the progress line.
	 */
	private RectF progressRect;


	/**
	 * initialize the line view.
	 */
	@Override
	protected void initialize(Context context) {
		this.context = context;


		progress = 0;
		prepareDrawing();
	    prepareStroke();
	    prepareBackground();
		
	    // Reused by drawProgressLine on every frame rather than allocated per draw.
	    progressRect = new RectF();
	}

	@Override
	protected void prepareStroke() {
		super.prepareStroke();
	}

	@Override
	protected void prepareBackground() {
		super.prepareBackground();
	}

	protected LineProgress() {
		super((Context) null);
	}

	public LineProgress(Context context) {
		super(context);
	}

	public LineProgress(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		drawProgressLine(canvas);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Only the left padding is set, to progressPadding. The filled line starts at this
		// padding, and it is the whole of xpad in onSizeChanged.
		setPadding(progressPadding, 0, 0, 0);
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);

		// Padding is taken off the new size before it is stored; w 500 with a left padding of 20
		// gives viewWidth 480.
		int xpad = (getPaddingLeft() + getPaddingRight());
		int ypad = (getPaddingTop() + getPaddingBottom());

		/* set the measured dimension */
		setMeasuredDimension(w - xpad, h - ypad);

		viewWidth = w - xpad;
		viewHeight = h - ypad;
	}

	@Override
	protected void prepareDrawing() {
		super.prepareDrawing();
	}

	private void drawProgressLine(Canvas canvas) {
		// top and bottom are both this centre line, so the rectangles have zero height, and what
		// appears depends on how the paints' stroke is set.
		int top = viewHeight / 2;
		Rect bounds = new Rect();
		// progress is printed as-is followed by "%", so the label reads as a percentage only when
		// max is 100.
		String progressText = progress + "%";
		textPaint.getTextBounds(progressText, 0, progressText.length(), bounds);
		
		// Space reserved for the label is its measured width plus 40 plus its character count;
		// "50%" at 30 px wide gives 30 + 40 + 3 = 73.
		float dW = textPaint.measureText(progressText)+40+progressText.length();
			
		// The width left after the label is scaled by progress over max; viewWidth 480, dW 73,
		// progress 50 and max 100 give (407 * 50) / 100 = 203 after truncation.
		int progressWidth = (int) (( (viewWidth-dW)*progress / max));
		progressRect.left = getPaddingLeft();
		progressRect.top = top;
		// right is progressWidth itself, not left plus progressWidth, so the filled line runs from
		// the left padding to x = progressWidth.
		progressRect.right = progressWidth;
		progressRect.bottom = top;
		// The filled line is drawn only once progress is above 2.
		if (progress > 2) {
			canvas.drawRect(progressRect, progressPaint);
		}
		if(progress<max){
			// width() is progressWidth minus the left padding, so with a padding of 20 the
			// unfilled line starts at 183 + 73 = 256 and ends at viewWidth minus the right
			// padding; it is skipped once progress reaches max.
			canvas.drawRect(progressRect.width()+dW, top, viewWidth - getPaddingRight(), top, backgroundPaint);
		}
		// The label starts 10 px past the filled end, and its baseline is the centre line moved by
		// textOffset.
		progressWidth=progressWidth+10;
		canvas.drawText(progressText, progressWidth, top+this.textOffset, textPaint);
	}

}
