/*
 * Repeating timer for a timer pager layout, built on Handler messages: start posts message 12545
 * after the interval, and each delivery calls onTimerTick and posts again until stop removes the
 * pending message.
 */
package com.nd.android.pandareader.common.view;

import android.os.Handler;
import android.os.Message;

final class TimerMessageHandler extends Handler {
	private TimerMessageHandler(TimerPagerLayout p) {
		layout = p;
		running = true;
	}

	TimerMessageHandler(TimerPagerLayout p, byte unused) {
		this(p);
	}

	@Override
	public final void handleMessage(Message message) {
		switch (message.what) {
		case 12545:
			if (!running) {
				layout.onTimerTick();
				start();
			}
			break;

        default:
        	super.handleMessage(message);
        	break;
        }
	}

	/**
	 * Without a call to this, the interval is 0 and ticks follow one another with no delay.
	 */
	public final void setInterval(long interval) {
		intervalMillis = interval;
	}

    public final boolean isRunning() {
		return running;
	}

    public final void start() {
    	running = false;
    	sendEmptyMessageDelayed(12545, intervalMillis);
    }

    public final void stop() {
    	running = true;
    	removeMessages(12545);
    }

    /**
     * Unlike stop, this removes the pending tick but leaves the flag unchanged.
     */
    public final void cancel() {
    	removeMessages(12545);
    }

    /**
     * True after construction or stop and false after start; ticks run only while it is false, and
     * isRunning returns it unchanged.
     */
    private boolean running;
    private long intervalMillis;
	final TimerPagerLayout layout;
}
