/*
 * Holds a page's text together with the offset and length it spans. Only the offset and the length
 * have getters.
 */
package com.nd.android.pandareaderlib.parser.ndb;

/**
 * 页锚点。
 */
public final class PageAnchor {
	
	public PageAnchor(String pageText, long offset, int length) {
		this.pageText = pageText;
		this.offset = offset;
		this.length = length;
	}
	
	private String pageText = null;
	
	private long offset = 0;
	private int length = 0;
	
	public final long getOffset() {
		return offset;
	}
	
	public final int getLength() {
		return length;
	}
}
