package com.nd.android.pandareader.bookread.text.textpanel;

import android.content.Context;

/**
 * Tracks a pull past the first or last page: how far the pages have been dragged beyond the edge,
 * and the tool action to send when the finger lifts (-1001 for none). A pull counts once it passes
 * the threshold, a distance of 60 dp.
 */
final class WheelTracker {
	private int offset;
	private int action = -1001;
	private final int threshold;

	WheelTracker(Context context) {
		threshold = (int) (60 * context.getResources().getDisplayMetrics().density + 0.5F);
	}

	final int getOffset() {
		return offset;
	}

	final void setOffset(int offset) {
		this.offset = offset;
	}

	final int getAction() {
		return action;
	}

	final void setAction(int action) {
		this.action = action;
	}

	final int getThreshold() {
		return threshold;
	}
}
