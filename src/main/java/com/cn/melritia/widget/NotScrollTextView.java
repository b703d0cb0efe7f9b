/*
 * TextView that draws normally and, only on its first onDraw, runs a text-width measurement with
 * its own paint; the widthMeasured flag keeps later draws from repeating it.
 */
package com.cn.melritia.widget;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.widget.TextView;

/**
 * @ClassName: NotScrollTextView
 * @Description: 不滚动的TextView
 */
public class NotScrollTextView extends TextView {

	// 是否计算宽度
	private boolean widthMeasured;

	/**
	 * 测量文字内容宽度
	 */
	private void getTextWidth() {
		Paint paint = this.getPaint();
		String str = this.getText().toString();
		paint.measureText(str);
		getMeasuredWidth();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		if (!widthMeasured) {
			getTextWidth();
			widthMeasured = true;
		}
	}

	protected NotScrollTextView() {
		super(null);
	}
}
