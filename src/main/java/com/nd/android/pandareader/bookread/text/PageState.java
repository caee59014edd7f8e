package com.nd.android.pandareader.bookread.text;

/**
 * The reader's position on the current page, as saved to history and bookmarks: a snapshot of
 * the text at the position, the byte location, the percentage read and the offset in the section.
 */
public final class PageState {
	public String contentSnap;
	public long location;
	public float percent;
	public int sectOffset;
	/** Path of the file the position belongs to; null when it is the open book itself. */
	public String path;
	public int actualOffset;

	public PageState(String contentSnap, long location, float percent, int sectOffset) {
		this.contentSnap = contentSnap;
		this.location = location;
		this.percent = percent;
		this.sectOffset = sectOffset;
	}
}
