/*
 * Holds one detected heading: file offset, line number, marker character and position, title and
 * the full line text.
 */
package com.nd.android.pandareaderlib.chapter;

public final class ChapterMark {
	public long filePos;
	public int index;
	public char markerChar;
	public int markerPos;
	public String title;
	public String text;

	final ChapterIdentifier owner;
	public ChapterMark(ChapterIdentifier owner) {
	    this.owner = owner;
	  }
}
