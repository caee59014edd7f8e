/*
 * Image button that reports repeated ticks while it is held. A long press records the start time,
 * resets the count and posts a ticker runnable. Releasing by touch up, or by centre or Enter
 * key-up, removes the runnable and, if a press was active, sends one last report with count -1.
 * Each report gives the listener the milliseconds held so far.
 */
package com.nd.android.pandareader.common;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.ImageButton;

/**
 * 重复按钮类
 */
public class RepeatingImageButton extends ImageButton {
	public RepeatingImageButton(Context context) {
		this(context, null);
	}

	public RepeatingImageButton(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.imageButtonStyle);
	}

	public RepeatingImageButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setFocusable(true);
		// Without long-clicking, performLongClick would never fire and repeating would never
		// start.
		setLongClickable(true);
	}

	public void setRepeatListener(PageMarker listener, long interval) {
		repeatListener = listener;
		repeatInterval = interval;
	}

	@Override
	public boolean performLongClick() {
		lastPressTime = SystemClock.elapsedRealtime();
		repeatCount = 0;
		// Returning true marks the long click as handled.
		post(repeater);
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			removeCallbacks(repeater);
			// lastPressTime is 0 when no long press is active, so a short tap sends no final
			// report.
			if (lastPressTime != 0L) {
				dispatchRepeat(true);
				lastPressTime = 0L;
			}
		}
		return super.onTouchEvent(event);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_DPAD_CENTER:
		case KeyEvent.KEYCODE_ENTER:
			super.onKeyDown(keyCode, event);
			// Consumes the key by returning true, whatever super returns.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_DPAD_CENTER:
		case KeyEvent.KEYCODE_ENTER:
			removeCallbacks(repeater);
			if (lastPressTime != 0L) {
				dispatchRepeat(true);
				lastPressTime = 0L;
			}
			break;
		}
		return super.onKeyUp(keyCode, event);
	}

	/**
	 * The ticker is built with this button, the object whose callbacks are removed on release.
	 */
	private Runnable repeater = new RepeatingImageButtonTicker(this);
	private PageMarker repeatListener;
	private long lastPressTime;
	private int repeatCount;
	/**
	 * Defaults to 500 ms until setRepeatListener supplies an interval.
	 */
	long repeatInterval = 500L;

	/**
	 * Reports to the listener, if there is one, with elapsed = now - lastPressTime. For example, a
	 * press at 10,000 ms released at 11,250 ms gives onRepeat(this, 1250, -1). Ticks pass the
	 * current count and then increment it, so they see 0, 1, 2 and so on.
	 */
	final void dispatchRepeat(boolean ignoreRepeatCount) {
		long now = SystemClock.elapsedRealtime();
		if (repeatListener != null) {
			repeatListener.onRepeat(this, now - lastPressTime, ignoreRepeatCount ? -1 : repeatCount);
			if (!ignoreRepeatCount)
				repeatCount++;
		}
	}
}
