package com.nd.android.pandareader.bookread.text.textpanel;

/**
 * The arguments of a chapter change saved while the page-flip animation that leads to it runs;
 * when the flip ends the change continues with them.
 */
public final class PendingJump {
	private int state;
	private boolean autoScroll;
	private boolean bookmark;

	/**
	 * @param from unused; callers pass null
	 */
	public PendingJump(Object from) {
	}

	public final int getState() {
		return state;
	}

	public final void setState(int state) {
		this.state = state;
	}

	public final boolean isAutoScroll() {
		return autoScroll;
	}

	public final void setAutoScroll(boolean autoScroll) {
		this.autoScroll = autoScroll;
	}

	public final boolean isBookmark() {
		return bookmark;
	}

	public final void setBookmark(boolean bookmark) {
		this.bookmark = bookmark;
	}
}
