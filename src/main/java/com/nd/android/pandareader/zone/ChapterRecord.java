package com.nd.android.pandareader.zone;

/**
 * 最新章节信息
 **/
final class ChapterRecord
{
	/**
	 * 书籍ID
	 */
	public String a = null;
	
	/**
	 * 章节最后一次更新时间，单位：秒
	 */
	public long b = 0;
	
	/**
	 * 最新一章的名称
	 */
	public String c = null;
	
	/**
	 * 完结标志
	 */
	public boolean d = false;
	
	/**
	 * 书籍名称
	 */
	public String e = null;
	
	/**
	 * 永久访问地址
	 */
	public String f = null;
	
	/**
	 * 章节数
	 */
	public int g = 0;
	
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
		a = bookId;
		b = updateTime;
		c = lastChapterName;
		d = isFull;
		g = totalChapterCount;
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
		a = bookId;
		b = updateTime;
		c = null;
		d = false;
		e = name;
		f = href;
		g = lastCount;
	}

	/**
	 * 构造函数
	 * @param bookId 书籍ID
	 * @param name 书籍名称
	 * @param href 永久链接地址
	 */
	public ChapterRecord(String bookId, String name, String href)
	{
		a = bookId;
		b = 0;
		c = null;
		d = false;
		e = name;
		f = href;
	}
}
