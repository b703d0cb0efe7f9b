/*
 * Draws a prize wheel and spins it with a ValueAnimator. Settings go in through the setters and
 * take effect in initView. initView also takes the sector count from the icon list when that list
 * has items. onDraw rotates the canvas by currentAngle, draws each sector's arc, and then draws
 * its text and icon in a frame turned to that sector. startRotate maps the caller's position to a
 * sector and animates currentAngle through whole turns plus that sector's offset. It reports each
 * step, and the final sector with its description, to the RotateListener.
 */
package com.cn.melritia.widget.rotaryTable;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.cn.melritia.listener.RotateListener;

import java.util.List;

/**
 * 转盘: one sector per prize, coloured in turn, with the prize's image and description; startRotate
 * spins at least mMinTimes turns and stops with the chosen sector under the pointer at the top.
 */
public class WheelSurfPanView extends View {

	private int mType = 1;
	private int mTypeNum = 6;
	private int mMinTimes = 3;
	/** Milliseconds per turn. */
	private int mVarTime = 750;
	/**
	 * Colours cycle by sector index, so three colours on six sectors repeat twice. Without colours
	 * no arcs are drawn.
	 */
	private Integer[] mColors;
	private String[] mDeses;
	private List<Bitmap> mIcons;
	private int mHuanImgRes;
	private int mMainImgRes;
	private int mTextColor = Color.WHITE;
	private float mTextSize = 14;
	private boolean isTextBold;
	private float textSpace = 0.2f;
	private float imageToRadius = 3;
	private final Paint sectorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF bounds = new RectF();
	private RotateListener rotateListener;
	private float currentAngle;
	private ValueAnimator animator;

	public WheelSurfPanView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setmType(int mType) { this.mType = mType; }

	public void setmTypeNum(int mTypeNum) { this.mTypeNum = mTypeNum; }

	public void setmMinTimes(int mMinTimes) { this.mMinTimes = mMinTimes; }

	public void setmVarTime(int mVarTime) { this.mVarTime = mVarTime; }

	public void setmColors(Integer[] mColors) { this.mColors = mColors; }

	public void setmDeses(String[] mDeses) { this.mDeses = mDeses; }

	public void setmIcons(List<Bitmap> mIcons) {
		this.mIcons = mIcons;
		invalidate();
	}

	public void setmHuanImgRes(int mHuanImgRes) { this.mHuanImgRes = mHuanImgRes; }

	public void setmMainImgRes(int mMainImgRes) { this.mMainImgRes = mMainImgRes; }

	public void setmTextColor(int mTextColor) { this.mTextColor = mTextColor; }

	public void setmTextSize(float mTextSize) { this.mTextSize = mTextSize; }

	public void setIsTextBold(boolean textBold) { this.isTextBold = textBold; }

	public void setTextSpace(float textSpace) { this.textSpace = textSpace; }

	public void setImageToRadius(float imageToRadius) { this.imageToRadius = imageToRadius; }

	public void setRotateListener(RotateListener rotateListener) { this.rotateListener = rotateListener; }

	/** Applies the settings: background images, text paint, the sector count from the icons. */
	public void initView() {
		if (mMainImgRes != 0) setBackgroundResource(mMainImgRes);
		textPaint.setColor(mTextColor);
		// The size is in sp and is scaled to pixels: 14 at a scaledDensity of 2.0 gives 28 px.
		textPaint.setTextSize(mTextSize * getResources().getDisplayMetrics().scaledDensity);
		textPaint.setTypeface(isTextBold ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
		textPaint.setTextAlign(Paint.Align.CENTER);
		textPaint.setLetterSpacing(textSpace);
		// The icon count replaces mTypeNum, so each icon gets a sector. Icons set after initView
		// only redraw, and the count changes at the next initView.
		if (mIcons != null && !mIcons.isEmpty()) mTypeNum = mIcons.size();
		invalidate();
	}

	private int sectors() {
		// Keeps the sweep division defined: zero or a negative mTypeNum counts as one sector.
		return Math.max(1, mTypeNum);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The wheel is the largest circle that fits, centred in the view.
		float size = Math.min(getWidth(), getHeight());
		if (size <= 0) return;
		float radius = size / 2f;
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		bounds.set(cx - radius, cy - radius, cx + radius, cy + radius);
		// With 6 sectors the sweep is 60, so sector 0 spans -120 to -60, centred on -90 at the
		// top.
		float sweep = 360f / sectors();
		canvas.save();
		canvas.rotate(currentAngle, cx, cy);
		for (int i = 0; i < sectors(); i++) {
			// sector i is centred on the pointer at the top when the wheel stands at angle 0
			float start = -90 - sweep / 2 + i * sweep;
			if (mColors != null && mColors.length > 0) {
				sectorPaint.setColor(mColors[i % mColors.length]);
				canvas.drawArc(bounds, start, sweep, true, sectorPaint);
			}
			canvas.save();
			// Turning by i * sweep moves the upright positions at the top into the middle of
			// sector i.
			canvas.rotate(i * sweep, cx, cy);
			if (mDeses != null && i < mDeses.length && mDeses[i] != null) {
				// The text sits a quarter radius inside the rim and is centred horizontally by the
				// paint's CENTER alignment.
				canvas.drawText(mDeses[i], cx, cy - radius * 0.75f, textPaint);
			}
			if (mIcons != null && i < mIcons.size() && mIcons.get(i) != null) {
				Bitmap icon = mIcons.get(i);
				// With imageToRadius 3 the icon is a square one third of the radius wide, with its
				// top 0.6 radius above the centre.
				float iconSize = radius / imageToRadius;
				RectF dst = new RectF(cx - iconSize / 2, cy - radius * 0.6f, cx + iconSize / 2, cy - radius * 0.6f + iconSize);
				canvas.drawBitmap(icon, null, dst, null);
			}
			canvas.restore();
		}
		canvas.restore();
	}

	/**
	 * Spins to the sector its caller (DialogRotaryTable) names by position counted from 1
	 * backwards from the end: n + 1 is sector 0, 2 is sector n - 1.
	 */
	public void startRotate(int position) {
		// A spin in progress is not interrupted; calls made during it are ignored.
		if (animator != null && animator.isRunning()) return;
		// With 6 sectors, position 7 gives 0, position 2 gives 5 and position 1 gives 6 % 6 = 0.
		// Adding sectors turns a negative remainder, such as -1 from position 8, into 5.
		final int sector = ((sectors() + 1 - position) % sectors() + sectors()) % sectors();
		float sweep = 360f / sectors();
		// Starting from the remainder keeps the target only a few turns away even after many
		// spins, and it draws the same position.
		float start = currentAngle % 360;
		// With 6 sectors, sector 2 and mMinTimes 3, the target is 1080 + 240 = 1320. The sector's
		// centre at 30 degrees moves 240 to 270, the top. Sector 0 gets one extra full turn.
		float target = mMinTimes * 360 + (360 - sector * sweep);
		animator = ValueAnimator.ofFloat(start, target);
		// 3 turns at 750 ms take 2250 ms. A mMinTimes of 0 still gets one turn's time.
		animator.setDuration((long) mVarTime * Math.max(1, mMinTimes));
		animator.setInterpolator(new DecelerateInterpolator());
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				currentAngle = (float) animation.getAnimatedValue();
				invalidate();
				if (rotateListener != null) rotateListener.onRotateAnimUpdate(animation);
			}
		});
		animator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				if (rotateListener != null) {
					// A null or shorter mDeses gives a null description for the sector.
					String des = mDeses != null && sector < mDeses.length ? mDeses[sector] : null;
					rotateListener.onRotateChanged(sector, des);
				}
			}
		});
		animator.start();
	}
}
