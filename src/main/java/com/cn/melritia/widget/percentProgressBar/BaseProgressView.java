/*
 * Base for progress views. Every constructor calls the abstract initialize, where subclasses build
 * their paints with the prepare methods. prepareDrawing must run first, because prepareStroke and
 * prepareBackground read the strokeWidth it sets. setProgress keeps progress within 0..max and
 * redraws.
 */
package com.cn.melritia.widget.percentProgressBar;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * <p>描述：百分比进度条基类: progress of max, drawn by the subclass with its three paints<br/>
 */
public abstract class BaseProgressView extends View {

	protected Context context;
	protected int progress;
	protected int max = 100;
	protected int progressPadding;
	protected float strokeWidth;
	protected int viewWidth;
	protected int viewHeight;
	/** Half the label's height, so text drawn at a centre line sits centred on it. */
	protected float textOffset;
	protected Paint progressPaint;
	protected Paint backgroundPaint;
	protected Paint textPaint;

	public BaseProgressView(Context context) {
		super(context);
		// initialize runs inside the super constructor, before subclass field initializers. It
		// must therefore set context and any state it needs itself.
		initialize(context);
	}

	public BaseProgressView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initialize(context);
	}

	public BaseProgressView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initialize(context);
	}

	protected abstract void initialize(Context context);

	protected void prepareDrawing() {
		// context is set only if initialize assigns it. Without it, sizes use density 1, which
		// gives a 4 px stroke where density 3 would give 12 px.
		float density = context == null ? 1 : context.getResources().getDisplayMetrics().density;
		strokeWidth = 4 * density;
		progressPadding = (int) (2 * density);
		textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		textPaint.setColor(Color.DKGRAY);
		textPaint.setTextSize(12 * density);
		// ascent is negative and descent positive. With ascent -11 and descent 3 the offset is 4,
		// which is added to a centre y so the glyphs' middle lands there.
		textOffset = -(textPaint.ascent() + textPaint.descent()) / 2;
	}

	protected void prepareStroke() {
		progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		progressPaint.setStyle(Paint.Style.STROKE);
		progressPaint.setStrokeWidth(strokeWidth);
		progressPaint.setColor(Color.rgb(0xff, 0x8a, 0x00));
	}

	protected void prepareBackground() {
		backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		backgroundPaint.setStyle(Paint.Style.STROKE);
		backgroundPaint.setStrokeWidth(strokeWidth);
		backgroundPaint.setColor(Color.LTGRAY);
	}

	public void setProgress(int progress) {
		// 150 with max 100 becomes 100, and -5 becomes 0.
		this.progress = Math.max(0, Math.min(progress, max));
		invalidate();
	}
}
