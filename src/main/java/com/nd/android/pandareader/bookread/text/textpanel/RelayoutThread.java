package com.nd.android.pandareader.bookread.text.textpanel;

/**
 * Lays out the panel's pages again off the UI thread, with the relayout flag set meanwhile so
 * scrolling and page turns wait, then redraws.
 */
final class RelayoutThread extends Thread {
	final TextDraw draw;

	RelayoutThread(TextDraw draw) {
		this.draw = draw;
	}

	@Override
	public final void run() {
		synchronized (draw.pageLock) {
			draw.relayouting = true;
			try {
				draw.relayoutAllPages();
			} finally {
				draw.relayouting = false;
			}
		}
		draw.postInvalidate();
	}
}
