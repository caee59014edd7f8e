/*
 * Draws the current chapter name centered on one line, shortened by
 * ChapterNameDrawer.ellipsizeText to fit the width minus padding. Each draw also checks the clock.
 * Once at least refreshInterval milliseconds have passed since the last notice, it sends an empty
 * message with what 0 to the handler given through setHistoryHandler, so drawing is what triggers
 * that message. onMeasure takes the height from the paint's font metrics plus vertical padding.
 */
package com.nd.android.pandareader.bookread.text.textpanel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.FontMetrics;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.nd.android.pandareader.common.view.Padding;
import com.nd.android.pandareader.util.AppUtils;

public class StatePanelView extends View {
	private String chapterName;
	private float percent;
	/**
	 * 60000 ms, so at most one message per minute of drawing; being static, it is shared by every
	 * instance.
	 */
	private static int refreshInterval = 60000;
	private long lastRefreshTime = 0;

	private Handler historyHandler = null;
	private Paint paint = new Paint();
	
	public StatePanelView(Context context) {
		this(context, null);
	}

	public StatePanelView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public StatePanelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		paint.setAntiAlias(true);
		paint.setDither(true);
		paint.setStrokeJoin(Paint.Join.ROUND);
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setColor(Color.BLACK);
		paint.setTextSize(AppUtils.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10.0f));
	}
	
	public void setHistoryHandler(Handler handler) {
		// 设置刷新历史的间隔时间
		lastRefreshTime = System.currentTimeMillis();
		// Because lastRefreshTime otherwise starts at 0, restarting the timer here makes the first
		// message wait a full interval after the handler is set instead of firing on the next
		// draw.
		historyHandler = handler;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		long curTime = System.currentTimeMillis();
		// With no handler set the timestamp still moves forward, so the interval keeps running
		// whether or not a handler is attached.
		if (curTime - lastRefreshTime >= refreshInterval){
			lastRefreshTime = curTime;
			if (historyHandler != null) {
				historyHandler.sendEmptyMessage(0);
			}
		}
		
		int width = getWidth();
		int height = getHeight();

		Padding padding = new Padding(getPaddingLeft(), getPaddingTop(),
				getPaddingRight(), getPaddingBottom());
		String s = ChapterNameDrawer.ellipsizeText(paint, width, padding,
				chapterName);
		ChapterNameDrawer.drawCenteredText(canvas, paint, width, height,
				padding, s);

	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = getDefaultSize(getSuggestedMinimumWidth(),
				widthMeasureSpec);

		Padding padding = new Padding(getPaddingLeft(), getPaddingTop(),
				getPaddingRight(), getPaddingBottom());
		// 没有宽度自适应
		int heightSize = 0;
		if (paint != null) {
			int heightMode = MeasureSpec.getMode(heightMeasureSpec);
			heightSize = MeasureSpec.getSize(heightMeasureSpec);
			if (heightMode != MeasureSpec.EXACTLY) { // Ignore the given size,
														// and calculate the
														// size ourselves
				int paddingBottom = padding.bottom;
				int paddingTop = padding.top;
				FontMetrics fm = paint.getFontMetrics();
				float textHeight = (fm.bottom - fm.top);
				// Height is the font's top-to-bottom span rounded by adding 0.5 before truncating,
				// plus top and bottom padding; a 13.6 px span with 4 px padding on each side gives
				// 14 + 8 = 22. AT_MOST caps this at the parent size, UNSPECIFIED uses it as is,
				// and EXACTLY keeps the given size.
				int desiredHeight = (int) (textHeight + 0.5f) + paddingBottom
						+ paddingTop;
				if (heightMode == MeasureSpec.AT_MOST)
					heightSize = Math.min(desiredHeight, heightSize);
				else
					heightSize = desiredHeight;
			}
		}

		setMeasuredDimension(width, heightSize);
	}

	public final float getPercent() {
		return percent;
	}

	public void setPercent(float percent) {
		this.percent = percent;
		invalidate();
	}

	public final String getChapterName() {
		return chapterName;
	}

	/**
	 * This setter does not invalidate, so the new name shows on the next draw from any cause.
	 */
	public void setChapterName(String chapterName) {
		this.chapterName = chapterName;
	}
	
    public void setColor(int color) {
        paint.setColor(color);
        invalidate();
    }
    
    public void setTextSize(float size) {
        paint.setTextSize(size);
        invalidate();
    }
}
