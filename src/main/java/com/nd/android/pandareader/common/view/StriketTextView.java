/*
 * A TextView that draws its own stroke over each StrikethroughSpan in spanned text, after the base
 * class has drawn the text. For each span it measures the text before the span and the span itself
 * as if on one unbroken line. It then finds the first layout line whose end reaches the span's end
 * and converts the width to an x on that line by subtracting the widths of earlier lines. A short,
 * slightly slanted line is drawn at a height worked out from the layout height, line count and
 * lineSpacing. The setters keep strikePaint and lineSpacing in step with what onDraw uses.
 */
package com.nd.android.pandareader.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.Layout;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StrikethroughSpan;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 带删除线的文本框 
 */
public class StriketTextView extends TextView {	
	public StriketTextView(Context context) {
		super(context);
		initPaint();
	}
	
	public StriketTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaint();
	}
	
	public StriketTextView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		initPaint();
	}
	
	private void initPaint() {
		// Field initialisers run before the constructor body, so strikeColor and strokeWidth
		// already hold their defaults here.
		strikePaint = new Paint();
		strikePaint.setAntiAlias(true);
		strikePaint.setStyle(Paint.Style.STROKE);
		// The colour and width are set here and updated by setStriketLineColor and setStrokeWidth.
		strikePaint.setColor(strikeColor);
		strikePaint.setStrokeWidth(strokeWidth);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int lh = getLineHeight() + 3;
		
		Layout layout = super.getLayout();
		int layoutHeight = layout.getHeight();
		
		CharSequence text = getText();
		if (layout != null && !TextUtils.isEmpty(text) && text instanceof Spanned) {			
			Spanned spanStr = (Spanned)text;
			StrikethroughSpan[] spans = spanStr.getSpans(0, spanStr.length(), StrikethroughSpan.class);
			if (spans != null && spans.length > 0) {						
				for (int i = 0, count = spans.length; i < count; ++i) {
					int start = spanStr.getSpanStart(spans[i]);
					int end = spanStr.getSpanEnd(spans[i]);
					
					int left, char_width, space, accumulatedWidth = 0;
					
					// Both widths ignore line breaks; left later has the widths of earlier lines
					// subtracted to become an x on the span's line.
					space = (int)Layout.getDesiredWidth(text.subSequence(0, start), getPaint());
					char_width = (int)Layout.getDesiredWidth(text.subSequence(start, end), getPaint());
					left = space;
					
					int lineCount = layout.getLineCount();
					for (int li = 0; li < lineCount; ++li) {
						int lineEnd = layout.getLineEnd(li);
						
						// Only the line holding the span's end gets a stroke, drawn with the
						// span's full width, so a span that wraps is drawn on one line only.
						if (lineEnd >= end) {
							if (left > accumulatedWidth)
								left = left - accumulatedWidth;
							
							int averageHeight = (layoutHeight - (lineSpacing * lineCount)) / lineCount;
							int top =  averageHeight / 2 + (lh * li);
							
							top = top + (li + 1) * 3 + getPaddingTop();
							
							if (strikePaint != null) {
								// Going from top − 2 to top + 2 makes the stroke slant 4 px down
								// from left to right.
								canvas.drawLine(left, top - 2, left + char_width, top + 2, strikePaint);
							}
							
							break;
						} else {
							accumulatedWidth = (int)(accumulatedWidth + layout.getLineWidth(li));
						}
					}
				}
			}
		}
	}
	
	/**
	 * @param lineSpacing the lineSpacing to set
	 */
	public void setLineSpacing(int lineSpacing) {
		// Passes the value as extra pixels with multiplier 1, and keeps it for the stroke height
		// calculation in onDraw.
		super.setLineSpacing(lineSpacing, 1);
		
		this.lineSpacing = lineSpacing;
	}

	/**
	 * @param strikeColor the strikeColor to set
	 */
	public void setStriketLineColor(int strikeColor) {
		this.strikeColor = strikeColor;
		// Updating the paint here takes effect on the next draw; no invalidate is made.
		strikePaint.setColor(strikeColor);
	}

	/**
	 * @param strokeWidth the strokeWidth to set
	 */
	public void setStrokeWidth(int strokeWidth) {
		this.strokeWidth = strokeWidth;
		strikePaint.setStrokeWidth(strokeWidth);
	}
	
	private Paint strikePaint;
	private int lineSpacing;
	/**
	 * Defaults are a red stroke 2 px wide, applied by initPaint.
	 */
	private int strikeColor = Color.RED;
	private int strokeWidth = 2;
}
