/*
 * PagerLayout that moves forward one page on each tick of a TimerMessageHandler. setPeriod only
 * stores the interval. startTimer applies it when the period is positive and the handler reports
 * running. releaseTimer cancels and drops the handler, after which start and stop do nothing.
 */
package com.nd.android.pandareader.common.view;

import android.content.Context;
import android.util.AttributeSet;

public class TimerPagerLayout extends PagerLayout {
	private long period = 0;
	
	private TimerMessageHandler timerHandler = new TimerMessageHandler(this, (byte) 0); 
	
	public TimerPagerLayout(Context context) {
		this(context, null);
	}
	
	public TimerPagerLayout(Context context, AttributeSet attributeSet) {
		this(context, attributeSet, false);
	}
	
	/**
	 * horizontal is passed on with a defStyle of 0; the shorter constructors pass false.
	 */
	public TimerPagerLayout(Context context, AttributeSet attributeSet, boolean horizontal) {
		super(context, attributeSet, 0, horizontal);
	}
	
	/** Each tick of the timer turns to the next page. */
	void onTimerTick() {
		showNext();
	}

	public void setPeriod(long period) {
		this.period = period;
	}
	
	public final void stopTimer() {
		if (null != timerHandler) {
			timerHandler.stop();
		}
	}
	
	public final void startTimer() {
		if (timerHandler != null && timerHandler.isRunning() && period > 0) {
			timerHandler.setInterval(period);
			timerHandler.start();
		}
	}
	
	public final void releaseTimer() {
		if (timerHandler != null) {
			timerHandler.cancel();
			timerHandler = null;
		}
		period = 0;
	}
}
