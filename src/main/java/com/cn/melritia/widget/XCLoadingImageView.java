/*
 * Draws a half-transparent black rectangle over the lower part of the image, with a height that
 * follows maskFraction. startMaskAnim drives that fraction linearly from 1 to 0 and redraws on
 * each frame; stopMaskAnim, and detaching, cancel the animation and clear the mask.
 */
package com.cn.melritia.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

/**
 * Image with a dark mask over it that drains from top to bottom over the mask duration, showing
 * how much of a countdown is left.
 */
public class XCLoadingImageView extends ImageView {

	private final Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * In milliseconds; read only when startMaskAnim builds the animator, so a change during a run
	 * takes effect on the next run.
	 */
	private long maskAnimDuration = 1000;
	/** Share of the height still covered, 1 at the start and 0 at the end. */
	private float maskFraction;
	private ValueAnimator maskAnimator;

	public XCLoadingImageView(Context context) {
		this(context, null);
	}

	public XCLoadingImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		maskPaint.setColor(Color.argb(0x80, 0, 0, 0));
	}

	public void setMaskAnimDuration(long duration) {
		this.maskAnimDuration = duration;
	}

	public void startMaskAnim() {
		// Cancelling first keeps an older animator from still writing maskFraction.
		stopMaskAnim();
		maskAnimator = ValueAnimator.ofFloat(1f, 0f);
		maskAnimator.setDuration(maskAnimDuration);
		maskAnimator.setInterpolator(new LinearInterpolator());
		maskAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				maskFraction = (float) animation.getAnimatedValue();
				invalidate();
			}
		});
		maskAnimator.start();
	}

	public void stopMaskAnim() {
		if (maskAnimator != null) {
			maskAnimator.cancel();
			maskAnimator = null;
		}
		maskFraction = 0;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (maskFraction > 0) {
			// The rectangle's top is height × (1 − fraction): height 200 and fraction 0.25 put it
			// at 150, covering the bottom 50 pixels.
			canvas.drawRect(0, getHeight() * (1 - maskFraction), getWidth(), getHeight(), maskPaint);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// Cancelling here stops the animator from invalidating a view that is off screen.
		stopMaskAnim();
		super.onDetachedFromWindow();
	}
}
