/*
 * Draws one line of text. While running, it moves the text left by half a dp per frame and appends
 * a spaced copy of the text's start, so the text appears to wrap round. Text that fits is centered
 * and stays still; text that overflows and is not scrolling is cut with an ellipsis. onDraw reads
 * the package fields running, waiting, loopCount and scrollX, and it invalidates on each scrolling
 * frame. scheduleScroll posts a delayed message to the MarqueeHandler, while reset and detaching
 * clear the state and drop that message.
 */
package com.nd.android.pandareader.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.nd.android.pandareader.util.AppUtils;
import com.nd.android.pandareader.skin.SkinDrawables;

public class MarqueeTextView extends View {
	private static final int MARQUEE_WHAT = 1010;
	private static final float textSize = AppUtils.spToPixel(16.0f);
	private static final float scrollGap = AppUtils.dipToPixel(0.5f);
	/**
	 * A negative value scrolls without limit, 0 never scrolls, and a positive value stops once
	 * loopCount reaches it.
	 */
	private int repeatCount = -1;
	private String text;
	private Paint paint;
	private float textWidth;
	private float textHeight;
	private float spaceWidth;
	private boolean autoMarquee;
	private long delay;
	boolean repeatToWindow;
	boolean running;
	boolean waiting;
	long loopCount;
	float scrollX;
	private Handler handler;
	private String truncatedText;
	private String loopText;
	private String prefix;
	private float extraWidth;

	public MarqueeTextView(Context context) {
		super(context);
		this.handler = new MarqueeHandler(this);
		initPaint();
	}

	public MarqueeTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.handler = new MarqueeHandler(this);
		initPaint();
	}

	public MarqueeTextView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public void setText(String text) {
		this.text = text;
		truncatedText = null;
		loopText = null;
		// For empty text, textWidth keeps its previous value.
		if (paint != null) {
			if (!TextUtils.isEmpty(text)) {
				textWidth = paint.measureText(text);
			}
		}
		// The font size stands in for the text height when placing the baseline.
		textHeight = textSize;
	}

	public void setRepeatToWindow(boolean repeatToWindow) {
		this.repeatToWindow = repeatToWindow;
	}

	public void setRepeatCount(int count) {
		// The message is reposted only when the count actually changes, and only while running.
		if (this.repeatCount != count) {
			repeatCount = count;
			if (running) {
				scheduleScroll();
			}
		}
	}

	public void setDelay(long delay) {
		this.delay = delay;
	}

	void scheduleScroll() {
		// Removing first leaves at most one pending message, so repeated calls restart the delay
		// instead of stacking it.
		if (handler.hasMessages(MARQUEE_WHAT)) {
			handler.removeMessages(MARQUEE_WHAT);
		}
		handler.sendEmptyMessageDelayed(MARQUEE_WHAT, delay);
	}

	public final void reset() {
		running = false;
		waiting = false;
		scrollX = getStartOffset();
		// Without repeatToWindow, a zero loopCount becomes 1 and a larger one is kept; with it,
		// counting restarts at 0.
		if (!repeatToWindow) {
			loopCount = loopCount == 0 ? 1 : loopCount;
		} else {
			loopCount = 0;
		}
		if (handler.hasMessages(MARQUEE_WHAT)) {
			handler.removeMessages(MARQUEE_WHAT);
		}
		invalidate();
	}

	public void setAutoMarquee(boolean marquee) {
		autoMarquee = marquee;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (autoMarquee) {
			scheduleScroll();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		reset();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (!TextUtils.isEmpty(text)) {
			int w = getWidth();
			int h = getHeight();
			int availableWidth = getAvailableWidth();
			canvas.clipRect(getPaddingLeft(), getPaddingTop(), w
					- getPaddingRight(), h - getPaddingBottom());

			// Scrolls only while running, only when the text overflows or extra width is pending,
			// and only while repeats remain.
			boolean scrolling = running
					&& (textWidth > availableWidth || extraWidth > 0)
					&& (repeatCount < 0 || repeatCount > 0
							&& loopCount < repeatCount);
			String content = this.text;
			if (scrolling) {
				if (!waiting) {
					// A pass ends once the text, the ten-space gap and the loop tail have all
					// moved past the start offset.
					float max = getStartOffset() + textWidth + extraWidth
							+ spaceWidth + scrollGap
							+ (extraWidth > 0 ? spaceWidth : 0);
					if (scrollX <= max) {
						// Each frame moves the text 0.5 dp, and the invalidate below requests the
						// next frame, so redrawing continues while scrolling.
						scrollX += scrollGap;
					} else {
						// Clearing the prefix and extra width and then calling reset stops
						// scrolling after the pass that showed them.
						if (extraWidth > 0) {
							prefix = "";
							extraWidth = 0;
							reset();
							invalidate();
						}
						scrollX = getStartOffset();
						loopCount += 1;
					}
					content += getLoopText();
					invalidate();
				}
			} else {
				scrollX = getStartOffset();
				content = getTruncatedText();
				// Centers the truncated string: with 200 px available and a 180 px truncation,
				// scrollX becomes -10 and the text starts 10 px right of the left padding.
				if (availableWidth < textWidth) {
					scrollX -= (availableWidth - paint.measureText(content)) / 2;
				}
			}
			// Subtracting scrollX moves the text left as it grows; the baseline sits half the font
			// size below the middle, raised by 2 dp.
			canvas.drawText(content, getPaddingLeft() - scrollX,
					(h + textHeight) / 2 - AppUtils.dipToPixel(2.0f), paint);
		}
	}

	public void setTextColor(int color) {
		if (paint != null) {
			paint.setColor(color);
			invalidate();
		}
	}

	public final boolean isBeforeStart() {
		return scrollX < getStartOffset();
	}

	public final float getStartOffset() {
		int availableWidth = getAvailableWidth();
		// Overflowing text starts at the left padding. Text that fits gets a negative offset that
		// centers it: 300 px available and a 100 px text give -100, so the text spans 100 to 200.
		return availableWidth < this.textWidth ? 0
				: (textWidth - availableWidth) / 2;
	}

	private int getAvailableWidth() {
		return getWidth() - getPaddingLeft() - getPaddingRight();
	}

	void initPaint() {
		// Each marquee tick calls this again; it keeps the color already set, e.g. by setTextColor.
		int color = paint != null ? paint.getColor() : SkinDrawables.getColor("common_text");
		paint = new TextPaint(Paint.ANTI_ALIAS_FLAG
		    );
		paint.setTextSize(textSize);
		paint.setColor(color);
		// spaceWidth matches the ten-space gap that getLoopText inserts.
		spaceWidth = paint.measureText("          ");
	}

	String getTruncatedText() {
		// The result is cached until the text changes, so later width changes keep the first
		// truncation.
		if (TextUtils.isEmpty(truncatedText)) {
			int availableWidth = getAvailableWidth();
			// Adds character widths to the width of "..." until the next character would overflow,
			// then keeps the characters before it plus "...". With 50 px available, a 12 px "..."
			// and 10 px characters, three characters are kept. If not even the first character
			// fits beside the ellipsis, only that character is kept.
			if (availableWidth < textWidth) {
				float suffixWidth = paint.measureText("...");
				int count = text.length();
				for (int i = 0; i < count; i++) {
					float charWidth = paint.measureText(text, i, i + 1);
					if (suffixWidth + charWidth <= availableWidth) {
						suffixWidth += charWidth;
					} else if (i > 0) {
						truncatedText = text.substring(0, i) + "...";
						break;
					} else {
						truncatedText = text.substring(0, 1);
						break;
					}
				}

			} else {
				truncatedText = text;
			}
		}
		return truncatedText;
	}

	private String getLoopText() {
		boolean reparse = false;
		boolean hasPrefix = !TextUtils.isEmpty(prefix);
		// The tail is rebuilt when it is absent or when a non-empty prefix is no longer in it.
		if (TextUtils.isEmpty(loopText)) {
			reparse = true;
		} else if (hasPrefix && !loopText.contains(prefix)) {
			reparse = true;
		}
		if (reparse) {
			final String space = "          ";
			loopText = hasPrefix ? space + prefix : "";
			int availableWidth = getAvailableWidth();
			float startWidth = 0;
			// Collects leading characters up to one view width and appends them after ten spaces.
			// It stops at the first character that overflows (including it) or at the last
			// character. With 30 px available and 10 px characters, four characters are appended.
			for (int i = 0, count = text.length(); i < count; i++) {
				float charWidth = paint.measureText(text, i, i + 1);
				if (startWidth + charWidth <= availableWidth && i < count - 1) {
					startWidth += charWidth;
				} else if (i > 0) {
					loopText += space + text.substring(0, i + 1);
					break;
				}
			}
		}

		return loopText;
	}
}
