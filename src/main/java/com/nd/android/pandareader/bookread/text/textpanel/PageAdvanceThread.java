/*
 * Moves the shared TextDraw back by repeatCount pages on a worker thread: it claims the draw's
 * relayouting flag, waits for needRedraw, calls loadPrevPages, requests a redraw, releases the
 * flag and sends message 0 to an optional handler.
 */
package com.nd.android.pandareader.bookread.text.textpanel;

import android.os.Handler;

final class PageAdvanceThread extends Thread {
	final TextDraw draw;
	private final int repeatCount;
	private final Handler handler;
	
	PageAdvanceThread(final TextDraw draw, final int repeatCount, final Handler handler) {
		this.draw = draw;
		this.repeatCount = repeatCount;
		this.handler = handler;
	}

	public final void run() {
		// The flag is tested and set in one block held on the draw, so a second thread started
		// meanwhile returns at once.
		synchronized (this.draw) {
			if (this.draw.relayouting)
				return;
			else
				this.draw.relayouting = true;
		}
		while (!this.draw.needRedraw) {
			try {
				sleep(10L);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		
		for (int i = 0; i < this.repeatCount; i++)
			this.draw.loadPrevPages();
		this.draw.postInvalidate();
		synchronized (this.draw) {
			this.draw.relayouting = false;
		}
		if (this.handler != null)
			this.handler.sendEmptyMessage(0);

	}

}
