/*
 * A TextView that cuts its text to a line limit and ends it with an ellipsis. setOriginalText
 * keeps the full text, and setOriginalText and setMaxLines clear the ellipsized flag. The next
 * onDraw then measures the current layout once, either replacing the shown text with a shortened
 * copy ending in "…" and calling the SimpleCallback, or restoring the full text. Later draws reuse
 * that result until one of those setters runs again.
 */
package com.nd.android.pandareader.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.text.Layout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 可以通过省略号结束当前文本的自适应宽度文本框
 */
public class SmartTextView extends TextView {
	public SmartTextView(Context context) {
		super(context);
	}
	
	public SmartTextView(Context context, AttributeSet attr) {
		super(context, attr);
	}
	
	public SmartTextView(Context context, AttributeSet attr, int defStyle) {
		super(context, attr, defStyle);
	}
	
	/**
	 * 设置原始文本内容
	 * @param text 原始文本内容
	 */
	public void setOriginalText(CharSequence text) {
		originalText = text;
		ellipsized = false;
		// The full text is shown until the next draw, which may replace it with a shortened copy.
		super.setText(text);
	}
	
	/**
	 * 设置原始文本内容
	 * @param resid 原始文本内容资源ID
	 */
	public void setOriginalText(int resid) {
		setOriginalText(getContext().getResources().getString(resid));
		// Only the resource-id variant also turns on end ellipsizing in the base TextView.
		super.setEllipsize(TextUtils.TruncateAt.END);
	}
	
	@Override
	public void setMaxLines(int maxlines) {
		super.setMaxLines(maxlines);
		maxLines = maxlines;
		// Resetting the flag makes the next onDraw recompute the cut for the new line count.
		ellipsized = false;
	}
	
	@Override
	public void setLines(int lines) {
		super.setLines(lines);
	}
	
	public void setOnEllipseListener(SimpleCallback listener) {
		ellipseListener = listener;
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		// Truncation is worked out once per setMaxLines or setOriginalText call. After that, onDraw just draws
		// whatever text is set.
		if (!ellipsized) {
			ellipsized = true;
			
			Layout layout = super.getLayout();
			// If setMaxLines was never called, maxLines is 0 and the limit is one line.
			int lines = maxLines > 0 ? maxLines : 1;
			
			if (layout != null && layout.getLineCount() > lines) {
			    String ellipsis = "\u2026";
	            int ellipsisWidth = (int) (getPaint().measureText(ellipsis) + 0.5);
	            int layoutWidth = layout.getWidth();
	            int lineWidth = (int) (layout.getLineWidth(lines - 1) + 0.5);
	            int lineEnd = layout.getLineEnd(lines - 1);
	            
	            // If the ellipsis does not fit after the last allowed line, characters are dropped
	            // as if each were textSize wide, rounded up. For example, an overflow of 7 px at
	            // textSize 14 gives 0 from the division plus 1 for the remainder, so one character
	            // is dropped.
	            if (ellipsisWidth + lineWidth > layoutWidth) {
	                int count = ellipsisWidth + lineWidth - layoutWidth;
	                lineEnd -= (int) (count / super.getTextSize());
	                if (count % super.getTextSize() != 0)
	                    lineEnd -= 1;
	            }
				
	            if (!TextUtils.isEmpty(originalText) && originalText.length() > lineEnd - 1) {
					// Keeps lineEnd − 1 characters of the original text, then appends the
					// ellipsis.
					super.setText(originalText.subSequence(0, lineEnd - 1) + "…");
	            }
	            
				if (ellipseListener != null) {
					// Fired only when the text was shortened, once per recomputation.
					ellipseListener.onCallback();
				}
			} else {
			    if (!TextUtils.isEmpty(originalText)) {
			        // When the text fits, the full original is restored, undoing any earlier cut.
			        super.setText(originalText);
			    }
			}
		}
		
		super.onDraw(canvas);
	}

	private boolean ellipsized = false;
	/**
	 * 最大行数
	 */
	private int maxLines;
	private SimpleCallback ellipseListener; 
	private CharSequence originalText;
}
