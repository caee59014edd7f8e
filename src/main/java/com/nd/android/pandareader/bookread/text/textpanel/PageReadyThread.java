/*
 * Builds two following pages on the shared TextDraw from a worker thread once needRedraw is set,
 * holding relayouting while it runs, then invalidates the view and sends message 1 to an optional
 * handler.
 */
package com.nd.android.pandareader.bookread.text.textpanel;

import android.os.Handler;

final class PageReadyThread extends Thread {
	final TextDraw draw;
	private final int repeatCount;
	private final Handler handler;
	
	PageReadyThread(final TextDraw draw, final Handler handler) {
		this.draw = draw;
		// Fixed at two pages; unlike the previous-page thread, callers cannot choose the count.
		this.repeatCount = 2;
		this.handler = handler;
	}

	public  final void run() {
		if (this.draw.relayouting)
			return;
		
		this.draw.relayouting = true;
		
		while (!this.draw.needRedraw) {
			try {
				sleep(10L);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		for (int i = 0; i < this.repeatCount; i++) {
			this.draw.createNextPage();
			this.draw.reachedEnd = false;
		}
		this.draw.relayouting = false;
		this.draw.postInvalidate();
		if (this.handler != null)
			this.handler.sendEmptyMessage(1);
	}

}
