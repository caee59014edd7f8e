/*
 * Drives SpeechEditBox redraws. Each message 1 repaints the view, restarts its current frame and,
 * when getOpacity returns a positive value, queues the next message 1 that many milliseconds
 * later.
 */
package com.iflytek.cloud.ui;

import android.os.Handler;
import android.os.Message;

class RedrawHandler extends Handler {

	final SpeechEditBox view;
	
	RedrawHandler(SpeechEditBox view) {
		this.view = view;
	}
	
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			view.invalidate();
			if (view.currentFrame != null) {
				view.currentFrame.start();
				int interval = view.currentFrame.getOpacity();
				if (interval > 0) {
					// Clearing queued messages first keeps a single pending redraw.
					view.handler.removeMessages(1);
					view.handler.sendEmptyMessageDelayed(1, interval);
				}
			}
			break;
		}
	}

}
