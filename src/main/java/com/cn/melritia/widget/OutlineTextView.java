/*
 * Draws outlined text by laying the text out twice with StaticLayout, a stroke pass under a fill
 * pass, centered across the view's width. initPaints rebuilds both paints from the current size,
 * typeface and colour and width fields, and setShadowLayer, setTextColor, setTextSize and both
 * setTypeface overloads each call it. Measuring reads the stroke paint, so one of those setters
 * must run before the first measure.
 */
package com.cn.melritia.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/**
 * @ClassName: OutlineTextView
 * @Description: 带描边的文字
 */

@SuppressLint("DrawAllocation")
public class OutlineTextView extends TextView {

	// 文字画笔
	private TextPaint fillPaint, strokePaint;
	// 文字
	private String text;
	// 上
	private int ascent;
	// 描边宽度
	private float strokeWidth;
	// 文字颜色
	private int textColor, strokeColor;
	// 多行间距
	private float spacingMult = 1, spacingAdd;
	/**
	 * Passed to StaticLayout as includepad; false, so lines get no extra room for glyphs reaching
	 * past the font's ascent and descent.
	 */
	private boolean includePad;

	/**
	 * 初始化画笔
	 */
	private void initPaints() {
		fillPaint = new TextPaint();
		fillPaint.setAntiAlias(true);
		fillPaint.setTextSize(getTextSize());
		fillPaint.setColor(textColor);
		fillPaint.setStyle(Paint.Style.FILL);
		fillPaint.setTypeface(getTypeface());

		strokePaint = new TextPaint();
		strokePaint.setAntiAlias(true);
		strokePaint.setTextSize(getTextSize());
		strokePaint.setColor(strokeColor);
		strokePaint.setStyle(Paint.Style.STROKE);
		strokePaint.setTypeface(getTypeface());
		strokePaint.setStrokeWidth(strokeWidth);
	}

	private int measureWidth(int pWidthMeasureSpec) {
		int result = 0;
		int widthMode = MeasureSpec.getMode(pWidthMeasureSpec);
		int widthSize = MeasureSpec.getSize(pWidthMeasureSpec);
		// AT_MOST and UNSPECIFIED take the stroke paint's single-line text width plus horizontal
		// padding, and AT_MOST then caps it: text measuring 80 with padding 4 and 4 under an
		// at-most 60 gives min(88, 60) = 60.
		switch (widthMode) {
			case MeasureSpec.EXACTLY:
				result = widthSize;
				break;
			case MeasureSpec.AT_MOST:
				result = (int) strokePaint.measureText(getText().toString()) + getPaddingLeft() + getPaddingRight();
				result = Math.min(result, widthSize);
				break;
			case MeasureSpec.UNSPECIFIED:
				result = (int) strokePaint.measureText(getText().toString()) + getPaddingLeft() + getPaddingRight();
				break;
		}
		return result;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The stroke layer goes down first and the fill on top, so the fill covers the stroke's
		// inner half and only the outline outside the glyphs shows; TextView's own onDraw is not
		// called.
		StaticLayout stroke = new StaticLayout(getText(), strokePaint, getWidth(), Layout.Alignment.ALIGN_CENTER,
				spacingMult, spacingAdd, includePad);
		stroke.draw(canvas);
		StaticLayout staticLayout = new StaticLayout(getText(), fillPaint, getWidth(), Layout.Alignment.ALIGN_CENTER,
				spacingMult, spacingAdd, includePad);
		staticLayout.draw(canvas);
	}

	/**
	 * Each side gets twice the stroke width plus one pixel. A stroke of 2 adds 5, and the height
	 * is one line's height times the line count, held to an exact or capped height.
	 */
	@Override
	protected void onMeasure(int pWidthMeasureSpec, int pHeightMeasureSpec) {
		// Line count comes from wrapping the text at measureWidth's result, before the stroke
		// allowance is added.
		StaticLayout layout = new StaticLayout(getText(), strokePaint, measureWidth(pWidthMeasureSpec),
				Layout.Alignment.ALIGN_CENTER, spacingMult, spacingAdd, includePad);
		int add = (int) (strokeWidth * 2 + 1);
		setMeasuredDimension(measureWidth(pWidthMeasureSpec) + add,
				resolveSize(measureHeight(pHeightMeasureSpec) * layout.getLineCount(), pHeightMeasureSpec) + add);
	}

	@Override
	public void setShadowLayer(float radius, float dx, float dy, int color) {
		super.setShadowLayer(radius, dx, dy, color);
		// The shadow radius doubles as the outline width and the shadow colour as the outline
		// colour; both paints are rebuilt before the queued layout and draw run.
		this.strokeWidth = radius;
		this.strokeColor = color;
		requestLayout();
		invalidate();
		initPaints();
	}

	/**
	 * measureWidth reads getText(), so text set through any overload or from XML is measured.
	 */
	public void setText(String text) {
		super.setText(text);
		this.text = text;
		requestLayout();
		invalidate();
	}

	@Override
	public void setTextColor(int color) {
		super.setTextColor(color);
		this.textColor = color;
		// Only a redraw is requested, since colour does not change the measured size.
		invalidate();
		initPaints();
	}

	@Override
	public void setTextSize(float size) {
		super.setTextSize(size);
		// Size and typeface change the text metrics, so these setters also request a new layout.
		requestLayout();
		invalidate();
		initPaints();
	}

	@Override
	public void setTypeface(Typeface tf, int style) {
		super.setTypeface(tf, style);
		requestLayout();
		invalidate();
		initPaints();
	}

	@Override
	public void setTypeface(Typeface tf) {
		super.setTypeface(tf);
		requestLayout();
		invalidate();
		initPaints();
	}

	private int measureHeight(int pHeightMeasureSpec) {
		int result = 0;
		int heightMode = MeasureSpec.getMode(pHeightMeasureSpec);
		int heightSize = MeasureSpec.getSize(pHeightMeasureSpec);
		// Paint.ascent() is negative, so -ascent + descent is one line's height: ascent -30 and
		// descent 8 give 38 before padding.
		ascent = (int) strokePaint.ascent();
		switch (heightMode) {
			case MeasureSpec.EXACTLY:
				result = heightSize;
				break;
			case MeasureSpec.AT_MOST:
				result = (int) (-ascent + strokePaint.descent()) + getPaddingTop() + getPaddingBottom();
				result = Math.min(result, heightSize);
				break;
			case MeasureSpec.UNSPECIFIED:
				result = (int) (-ascent + strokePaint.descent()) + getPaddingTop() + getPaddingBottom();
				break;
		}
		return result;
	}

	public OutlineTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
