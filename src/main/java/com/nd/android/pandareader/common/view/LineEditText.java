/*
 * An EditText that draws ruled horizontal lines beneath its text, one per text line, like lined
 * paper. Each constructor forces top gravity so that text lines sit on the rules. The rule paint
 * copies the text paint's style, color and stroke width once, and the setters can change it
 * afterwards.
 */
package com.nd.android.pandareader.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.EditText;

public class LineEditText extends EditText {

	private Paint linePaint;

	public LineEditText(Context context) {
		super(context);
		super.setGravity(Gravity.TOP);
		initLinePaint();
	}

	public LineEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		super.setGravity(Gravity.TOP);
		initLinePaint();
	}

	public LineEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		super.setGravity(Gravity.TOP);
		initLinePaint();
	}

	private void initLinePaint() {
		// Only the current values are copied, so later text color changes don't reach the rules.
		Paint srcPaint = super.getPaint();

		linePaint = new Paint();
		linePaint.setAntiAlias(true);

		linePaint.setStyle(srcPaint.getStyle());
		linePaint.setColor(srcPaint.getColor());
		linePaint.setStrokeWidth(srcPaint.getStrokeWidth());
	}

	@Override
	public void setGravity(int gravity) {
		super.setGravity(gravity);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// 重绘背景线
		int startX = 0;
		// Rules span the full view width and ignore horizontal padding.
		int endX = startX + getWidth();

		int lineHeight = getLineHeight();
	    int startY = getCompoundPaddingTop() + 2;
		// Draws max(text lines, lines that fit in the height), so short text still fills the view
		// and long text gets one rule per line. For example, height 400, line height 40 and 3 text
		// lines give 10 rules, from startY+40 to startY+400.
		for (int i = 0, count = getLineCount(), height = getHeight(), maxCount = Math
				.max(count, height / lineHeight); i < maxCount; i++) {
			canvas.drawLine(startX, startY + (i + 1) * lineHeight, endX, startY
					+ (i + 1) * lineHeight, linePaint);
		}

		// Drawing the rules first lets the text paint over them.
		super.onDraw(canvas);
	}

	public void setLineAntiAlias(boolean aa) {
		linePaint.setAntiAlias(aa);
	}

	public void setLineColor(int color) {
		linePaint.setColor(color);
	}

	public void setLineWidth(float width) {
		linePaint.setStrokeWidth(width);
	}
}
