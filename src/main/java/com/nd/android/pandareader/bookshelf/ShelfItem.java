package com.nd.android.pandareader.bookshelf;

//书架中的数据结构
public final class ShelfItem {
	/**
	 * Plain data holder for one shelf entry; defaults cover unread, library-sourced items.
	 */
	public String path;
	public String title;
	public String author;
	public String coverPath;
	public int type;
	public long lastReadTime = 0;
	public String summary = "";
	
	public int progress = 0;
	public String source = "lib";
	public int state = 0;
	public ShelfItemState itemType = ShelfItemState.NONE;
	public String remark = "";
	/**
	 * The key of this entry's row in the covers table (see CoversDbHelper).
	 */
	public String fileNameMd5;
}
