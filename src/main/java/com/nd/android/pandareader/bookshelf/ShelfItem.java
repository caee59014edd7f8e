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
	 * The row of the covers table kept for this entry (see CoversDbHelper); the time is text in
	 * the table's date format.
	 */
	public String fileNameMd5;
	public String shortPath;
	public long fileSize;
	public String contentMd5;
	public String lastModifyTime;
	public int uploadState;
	public String libRoot;
	public int deleteFlag;
}
