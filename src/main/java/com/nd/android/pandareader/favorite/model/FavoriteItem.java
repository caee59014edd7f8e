/*
 * Holds one favourite-list entry: file name and path, page count, timestamps, reading progress,
 * chapter name, sort order, state and book metadata such as author, cover path, icon URL and book
 * id. It is a plain getter and setter holder whose TitledIcon methods return nothing, and whose
 * last-read-time accessors work on the same field as the file-path accessors.
 */
package com.nd.android.pandareader.favorite.model;

import android.graphics.drawable.Drawable;

import com.nd.android.pandareaderlib.icon.TitledIcon;

public final class FavoriteItem implements TitledIcon
{

	private String fileName = null;
	private String source;
	private int pageCount = 0;
	
	private long timestamp = 0;
	private String summary = null;
	
	private int sortOrder = 0;

	private String filePath = null;
	private int version = 1;
	private int position = 0;
	
	private long lastRead = 0;
	private int progress = 0;
	private String chapterName = null;

	/**
	 * state starts at -1 and version at 1 instead of the zero default, so an item never set
	 * reports those values.
	 */
	private int state = -1;
	
	private int bookType;
	private String coverPath;
	private String author;
	
	private String iconUrl;
	
	private String bookId;
	
	private int fileType;
	
	
	private int newUpdate;
	
	public int getPosition()
	{
		return position;
	}
	public void setPosition(int position)
	{
		this.position = position;
	}
	
	public String getCoverPath() {
		return coverPath;
	}
	public void setCoverPath(String coverPath) {
		this.coverPath = coverPath;
	}
	public void setSource(String source)
	{
		this.source = source;
	}
	
	public String getAuthor() {
		return author;
	}
	public void setAuthor(String author) {
		this.author = author;
	}
	
	public String getFileName()
	{
		return fileName;
	}
	public void setFileName(String fileName)
	{
		this.fileName = fileName;
	}
	
	public int getPageCount()
	{
		return pageCount;
	}
	public void setPageCount(int pageCount)
	{
		this.pageCount = pageCount;
	}
	
	public long getTimestamp()
	{
		return timestamp;
	}
	public void setTimestamp(long timestamp)
	{
		this.timestamp = timestamp;
	}
	
	public String getSummary()
	{
		return summary;
	}
	public void setSummary(String summary)
	{
		this.summary = summary;
	}
	
	public long getLastRead()
	{
		return lastRead;
	}
	public void setLastRead(long lastRead)
	{
		this.lastRead = lastRead;
	}
	
	public int getProgress()
	{
		return progress;
	}
	public void setProgress(int progress)
	{
		this.progress = progress;
	}
	
	public String getChapterName()
	{
		return chapterName;
	}
	public void setChapterName(String chapterName)
	{
		this.chapterName = chapterName;
	}
	
	public int getState()
	{
		return state;
	}
	public void setState(int state)
	{
		this.state = state;
	}
	
	public int getSortOrder()
	{
		return sortOrder;
	}
	public void setSortOrder(int sortOrder)
	{
		this.sortOrder = sortOrder;
	}
	
	public String getFilePath()
	{
		return filePath;
	}
	/**
	 * Writes the same field that setLastReadTime writes; whichever setter runs last decides what
	 * both getFilePath and getLastReadTime return.
	 */
	public void setFilePath(String filePath)
	{
		this.filePath = filePath;
	}
		
	public String getBookId()
	{
		return bookId;
	}
	public void setBookId(String bookId)
	{
		this.bookId = bookId;
	}
	
	public int getFileType()
	{
		return fileType;
	}
	public void setFileType(int fileType)
	{
		this.fileType = fileType;
	}
	
	public int getVersion()
	{
		return version;
	}
	public void setVersion(int version)
	{
		this.version = version;
	}
	
	public int getBookType() {
		return bookType;
	}
	public void setBookType(int bookType) {
		this.bookType = bookType;
	}
	
	public String getIconUrl() {
		return iconUrl;
	}
	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}
	
	/**
	 * getTitle and getIcon both return null, so a TitledIcon consumer gets neither a title nor an
	 * icon from this type.
	 */
	@Override
	public String getTitle()
	{
		return null;
	}

	@Override
	public Drawable getIcon()
	{
		return null;
	}

	/** The last read time is the row's file-path field, which the lists and the sync show as the time. */
	public String getLastReadTime() {
		return filePath;
	}
	/**
	 * Overwrites filePath: after setLastReadTime(t), getFilePath() also returns t.
	 */
	public void setLastReadTime(String lastReadTime) {
		this.filePath = lastReadTime;
	}
	
	public int getNewUpdate() {
		return newUpdate;
	}

}
