package com.nd.android.pandareader.zone;

/**
 * 最新章节信息
 **/
final class ChapterRecord
{
	/**
	 * 书籍ID
	 */
	public String bookId = null;
	
	/**
	 * 章节最后一次更新时间，单位：秒
	 */
	public long updateTime = 0;
	
	/**
	 * 最新一章的名称
	 */
	public String lastChapterName = null;
	
	/**
	 * 完结标志
	 */
	public boolean isFull = false;
	
	/**
	 * 书籍名称
	 */
	public String bookName = null;
	
	/**
	 * 永久访问地址
	 */
	public String href = null;
	
	/**
	 * 章节数
	 */
	public int chapterCount = 0;
	
	/**
	 * 构造函数
	 * @param bookId 书籍ID
	 * @param updateTime 更新时间
	 * @param lastChapterName 最新一章的名称
	 * @param isFull 完结标志
	 * @param totalChapterCount 总章节数
	 */
	public ChapterRecord(String bookId, long updateTime, String lastChapterName, boolean isFull, int totalChapterCount)
	{
		this.bookId = bookId;
		this.updateTime = updateTime;
		this.lastChapterName = lastChapterName;
		this.isFull = isFull;
		this.chapterCount = totalChapterCount;
	}
	
	/**
	 * 构造函数
	 * @param bookId 书籍ID
	 * @param updateTime 更新时间
	 * @param name 书籍名称
	 * @param href 永久链接地址
	 * @param lastCount 章节数
	 */
	public ChapterRecord(String bookId, long updateTime, String name, String href, int lastCount)
	{
		this.bookId = bookId;
		this.updateTime = updateTime;
		this.lastChapterName = null;
		this.isFull = false;
		this.bookName = name;
		this.href = href;
		this.chapterCount = lastCount;
	}

	/**
	 * 构造函数
	 * @param bookId 书籍ID
	 * @param name 书籍名称
	 * @param href 永久链接地址
	 */
	public ChapterRecord(String bookId, String name, String href)
	{
		this.bookId = bookId;
		this.updateTime = 0;
		this.lastChapterName = null;
		this.isFull = false;
		this.bookName = name;
		this.href = href;
	}
}
