/*
 * Holds the metadata and reading settings of one book as a serializable bean whose setters store
 * values without any checks; getAvailableSource picks one usable locator out of three of its
 * fields.
 */
package com.nd.android.pandareader.bookread.ndb.bookinfo;

import com.nd.android.pandareaderlib.log.StringUtils;

import java.io.Serializable;

/**
 * 图书信息
 * 
 */
public final class BookInfo implements Serializable {
	private String		title		= null;		//标题
	private String		author		= null;		//作者
	private String		remark		= null;		//简介
	private String		filePath	= null;
	private String		bookUrl		= null;
	private String		tag			= null;
	private String		source		= null;		// 来源
	private String		coverUrl	= null;		// 封面网址
	private String		pinyin		= null;		// 标题拼音
	private String		subtitle	= null;		// 副标题
	private String		version		= null;		// 版本
	private String		language	= null;		// 语言
	private String		chapterUrl	= null;
	private String		siteName	= null;		// 站点名称
	private String		note		= null;
	private String		category	= null;
	/**
	 * Defaults used until setPageMode or setFontSize overwrite them; both setters accept any int
	 * without a range check.
	 */
	private int			pageMode	= 3;
	private int			fontSize	= 8;

	public final void setPageMode(int mode)
	{
		pageMode = mode;
	}

	public final int getPageMode()
	{
		return pageMode;
	}

	public final int getFontSize()
	{
		return fontSize;
	}

	public final void setFontSize(int size)
	{
		fontSize = size;
	}

	public final String getBookUrl()
	{
		return bookUrl;
	}

	public final void setBookUrl(String url)
	{
		bookUrl = url;
	}

	public final String getCategory()
	{
		return category;
	}

	public final String getSiteName()
	{
		return siteName;
	}

	public final String getTitle()
	{
		return title;
	}

	public final void setTitle(String title)
	{
		this.title = title;
	}

	public final String getAuthor()
	{
		return author;
	}

	public final String getFilePath()
	{
		return filePath;
	}

	public final void setFilePath(String filePath)
	{
		this.filePath = filePath;
	}

	public final String getCoverUrl()
	{
		return coverUrl;
	}

	public final String getChapterUrl()
	{
		return chapterUrl;
	}

	public final void setChapterUrl(String url)
	{
		this.chapterUrl = url;
	}

	// 返回第一个非空的来源
	public final String getAvailableSource()
	{
		// The array order sets the priority: bookUrl is preferred over filePath, and subtitle is
		// only the last fallback.
		String[] nameStrings = new String[] { bookUrl, filePath, subtitle };

		for (int i = 0; i < nameStrings.length; i++) {

			// Entries that StringUtils.isEmpty reports as empty are skipped, so with bookUrl null
			// and filePath "/a.ndb" the file path is returned.
			if (!StringUtils.isEmpty(nameStrings[i])) {
				return nameStrings[i];
			}

		}

		// Reached only when all three candidates are empty, so callers must be ready for a null
		// result.
		return null;
	}
}
