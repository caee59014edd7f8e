/*
 * Plain record of title, path and time; NoteCache's getters return its time.
 */
package com.nd.android.pandareader.favorite;

public final class PageMark {
	
	public String title;
	public String path;
	public long time;

}
