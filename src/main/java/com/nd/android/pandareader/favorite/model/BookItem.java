/*
 * Holds the metadata of one book file, such as its name, path, size, page and chapter counts,
 * author, cover URL and catalogue fields, plus list-selection state, and serves it to icon views
 * through TitledIcon. Most members are plain getters and setters; getFilePath normalises the
 * stored path on read and getTitle derives a title from the cover URL or falls back to the raw
 * path.
 */
package com.nd.android.pandareader.favorite.model;

import android.graphics.drawable.Drawable;

import com.nd.android.pandareaderlib.icon.TitledIcon;

public final class BookItem implements TitledIcon
{

    private String fileName;
    private String sourceUrl;
    private String coverUrl;
    private int    pageCount;
    private long   fileSize;
    private String filePath;
    private long   lastModified;
    private int    chapterCount;
    private String author;
    /**
     * score, selected and selectedIndex start explicitly at 0, false and 0; fields without an
     * initialiser take Java defaults (0, false or null) until a setter runs.
     */
    private int    score = 0;
    private boolean selected = false;
    
    private int rank;
    private String publisher;
	private String language;
	private int category;
	private String isbn;
	private String summary;
	private int version;
	private long createdTime;
	private long updatedTime;
	private int readCount;
	private String tag;
	private int status;
	private int weight;
	private int siteFlag;
	
	
	private Drawable icon;
	private final int dataTypeId = 10001;
	private final int dataVersion = 7;
	private int selectedIndex = 0;
	
	public int getSelectedIndex() {
		return selectedIndex;
	}

	public void setSelectedIndex(int selectedIndex) {
		this.selectedIndex = selectedIndex;
	}

	public String getFileName()
	{
		return fileName;
	}

	public void setFileName(String fileName)
	{
		this.fileName = fileName;
	}

	public void setSourceUrl(String sourceUrl)
	{
		this.sourceUrl = sourceUrl;
	}
	
	public String getCoverUrl()
	{
		return coverUrl;
	}

	/**
	 * getTitle calls toLowerCase on this field without a null check, so a cover URL must be set
	 * before the title is asked for.
	 */
	public void setCoverUrl(String coverUrl)
	{
		this.coverUrl = coverUrl;
	}

	public int getPageCount()
	{
		return pageCount;
	}
	public void setPageCount(int pageCount)
	{
		this.pageCount = pageCount;
	}
	
	public long getFileSize()
	{
		return fileSize;
	}
	public void setFileSize(long fileSize)
	{
		this.fileSize = fileSize;
	}
	

	/**
	 * Treats both a null field and the literal text "null" as no path and returns null; otherwise
	 * returns the path with surrounding whitespace trimmed, so " /a/b.txt " comes back as
	 * "/a/b.txt".
	 */
	public String getFilePath()
	{
		if(null == filePath || filePath.equals("null"))
		{
			return null;
		}
		return filePath.trim();
	}
	/**
	 * The value is stored untouched; normalising happens only in getFilePath, and getTitle reads
	 * this raw field.
	 */
	public void setFilePath(String filePath)
	{
		this.filePath = filePath;
	}
	
	public long getLastModified()
	{
		return lastModified;
	}
	public void setLastModified(long lastModified)
	{
		this.lastModified = lastModified;
	}
	
	public int getChapterCount()
	{
		return chapterCount;
	}
	public void setChapterCount(int chapterCount)
	{
		this.chapterCount = chapterCount;
	}

	public String getAuthor()
	{
		return author;
	}
	public void setAuthor(String author)
	{
		this.author = author;
	}

	@Override
	public Drawable getIcon()
	{
		return this.icon;
	}
	
	/**
	 * If the cover URL ends in .jpg, .gif or .bmp in any case, returns the text between its last
	 * slash and last dot, so "covers/Book1.JPG" gives "Book1" and a name with no slash starts at
	 * index 0; any other ending returns the raw filePath, not the normalised getFilePath value.
	 */
	@Override
	public String getTitle()
	{
		String s = coverUrl.toLowerCase();
		
		if((s.endsWith(".jpg")) || (s.endsWith(".gif")) || (s.endsWith(".bmp")))
			return coverUrl.substring(coverUrl.lastIndexOf("/") + 1, coverUrl.lastIndexOf("."));
		else
			return filePath;
	}

	public int getRank() {
		return rank;
	}

	public void setRank(int rank) {
		this.rank = rank;
	}

	public String getPublisher() {
		return publisher;
	}

	public void setPublisher(String publisher) {
		this.publisher = publisher;
	}

	public String getLanguage() {
		return language;
	}

	public void setLanguage(String language) {
		this.language = language;
	}

	public int getCategory() {
		return category;
	}

	public void setCategory(int category) {
		this.category = category;
	}

	public String getIsbn() {
		return isbn;
	}

	public void setIsbn(String isbn) {
		this.isbn = isbn;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public int getVersion() {
		return version;
	}

	public void setVersion(int version) {
		this.version = version;
	}

	public long getCreatedTime() {
		return createdTime;
	}

	public void setCreatedTime(long createdTime) {
		this.createdTime = createdTime;
	}

	public long getUpdatedTime() {
		return updatedTime;
	}

	public void setUpdatedTime(long updatedTime) {
		this.updatedTime = updatedTime;
	}

	public int getReadCount() {
		return readCount;
	}

	public void setReadCount(int readCount) {
		this.readCount = readCount;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public boolean getSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public int getWeight() {
		return weight;
	}

	public void setWeight(int weight) {
		this.weight = weight;
	}

	public int getScore() {
		return score;
	}

	public void setScore(int score) {
		this.score = score;
	}

	public int getSiteFlag() {
		return siteFlag;
	}
}
