/*
 * Holds one reading-history record: book name, chapter name, content snapshot, mark and section
 * offsets, percent, last-read time, read count and paths, plus display state. restoreHistory fills
 * it from backup XML before FavoriteDatabase.replaceHistory; getContentSnap normalises the
 * snapshot on read and getTitle derives a title from the book name.
 */
package com.nd.android.pandareader.favorite.model;

import android.graphics.drawable.Drawable;

import com.nd.android.pandareaderlib.icon.TitledIcon;

public final class HistoryItem	implements TitledIcon
{
	private String bookName;
	private String contentSnap;
	private long markExcursion;
	private int sectOffset;
	private int percent;
	private long lastReadTimer;
	
	private String sourceUrl;
	/**
	 * state starts at 1 and status at 0; the other fields without an initialiser keep Java
	 * defaults until set.
	 */
	private int state = 1;
	
	/**
	 * times is text, not a number: restoreHistory passes the element text through unchanged.
	 */
	private String times;
	
	private String fileName;
	private int status = 0;
	private Drawable icon;
	
	private int rowId;
	private String bookPath;
	private String chapterName; 
	private String chapterPath;
	
	private int readCount;
	private String coverPath;
	private String author;
	private int chapterIndex;
	private int pageIndex;
	
	private final int typeId = 10001;
	private final int typeCode = 7;
	

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public void setSourceUrl(String sourceUrl)
	{
		this.sourceUrl = sourceUrl;
	}

	public void setTimes(String times)
	{
		this.times = times;
	}

	public String getBookName()
	{
		return bookName;
	}
	public void setBookName(String bookName)
	{
		this.bookName = bookName;
	}
	
	public int getPercent()
	{
		return percent;
	}
	public void setPercent(int percent)
	{
		this.percent = percent;
	}
	
	public long getLastReadTimer()
	{
		return lastReadTimer;
	}
	public void setLastReadTimer(long lastReadTimer)
	{
		this.lastReadTimer = lastReadTimer;
	}

	/**
	 * A null snapshot or the literal text "null" returns null; otherwise the trimmed text, so "
	 * chapter one " gives "chapter one". An empty element restored from XML is stored as "" and
	 * comes back as "", not null.
	 */
	public String getContentSnap()
	{
		if(null == contentSnap || contentSnap.equals("null"))
		{
			return null;
		}
		return contentSnap.trim();
	}
	public void setContentSnap(String contentSnap)
	{
		this.contentSnap = contentSnap;
	}
	
	public long getMarkExcursion()
	{
		return markExcursion;
	}
	public void setMarkExcursion(long markExcursion)
	{
		this.markExcursion = markExcursion;
	}
	
	public int getSectOffset()
	{
		return sectOffset;
	}
	public void setSectOffset(int sectOffset)
	{
		this.sectOffset = sectOffset;
	}
	
	public String getChapterName()
	{
		return chapterName;
	}
	public void setChapterName(String chapterName)
	{
		this.chapterName = chapterName;
	}
	
	@Override
	public Drawable getIcon()
	{
		return this.icon;
	}
	
	/**
	 * bookName must be non-null here. When it ends in .jpg, .gif or .bmp in any case, the text
	 * between the last slash and the last dot is returned, so "img/Cover.gif" gives "Cover";
	 * otherwise the raw contentSnap field is returned, without the trimming or "null" check of
	 * getContentSnap.
	 */
	@Override
	public String getTitle()
	{
		String s = bookName.toLowerCase();
		if((s.endsWith(".jpg")) || (s.endsWith(".gif")) || (s.endsWith(".bmp")))
			return bookName.substring(bookName.lastIndexOf("/") + 1, bookName.lastIndexOf("."));
		else
			return contentSnap;
	}

	public int getRowId() {
		return rowId;
	}

	public void setRowId(int rowId) {
		this.rowId = rowId;
	}

	public String getBookPath() {
		return bookPath;
	}

	public void setBookPath(String bookPath) {
		this.bookPath = bookPath;
	}

	public String getChapterPath() {
		return chapterPath;
	}

	public void setChapterPath(String chapterPath) {
		this.chapterPath = chapterPath;
	}

	public int getReadCount() {
		return readCount;
	}

	public void setReadCount(int readCount) {
		this.readCount = readCount;
	}

	public String getCoverPath() {
		return coverPath;
	}

	public void setCoverPath(String coverPath) {
		this.coverPath = coverPath;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public int getChapterIndex() {
		return chapterIndex;
	}

	public void setChapterIndex(int chapterIndex) {
		this.chapterIndex = chapterIndex;
	}

	public int getPageIndex() {
		return pageIndex;
	}

	public void setPageIndex(int pageIndex) {
		this.pageIndex = pageIndex;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	/** The page offset, which the writers set as chapterIndex (the chapter itself is rowId). */
	public int getActualOffset() {
		return chapterIndex;
	}

}
