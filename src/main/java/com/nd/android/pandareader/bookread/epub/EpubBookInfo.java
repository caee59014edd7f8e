/*
 * Holds the metadata, accumulated XHTML text and chapter list of one EPUB book. Only code in this
 * package can construct it, and that code fills it in through setters. The book path is fixed at
 * construction. All other fields start null except content and notes, which start empty so that
 * appending never begins from null.
 */
package com.nd.android.pandareader.bookread.epub;

import java.util.List;

public final class EpubBookInfo
{
	private String title; // 标题
	private String subtitle = null; // 子标题
	private String author; // 作者名
	private String content = ""; // XHTML文本
	private String notes = ""; // 注释
	private String publisher; // 出版商
	private String language; // 语言
	private String cover; // 封面
	private String description; // 简介
	private String source;
	private String coverUrl;
	private List<EpubChapter> chapters;
	private String bookPath;

	EpubBookInfo(String filePath)
	{
		bookPath = filePath;
	}

	public final void setTitle(String str)
	{
		this.title = str;
	}

	public final void setAuthor(String str)
	{
		this.author = str;
	}


	public final void appendContent(String str)
	{
		// Each call concatenates onto the text so far and builds a new string every time.
		this.content += str;
	}


	public final void setPublisher(String str)
	{
		this.publisher = str;
	}

	public final void setLanguage(String str)
	{
		this.language = str;
	}

	public final void setCover(String str)
	{
		this.cover = str;
	}

	public final void setDescription(String str)
	{
		this.description = str;
	}

	public final List<EpubChapter> getChapters()
	{
		return chapters;
	}


	public final void setChapters(List<EpubChapter> chapters)
	{
		// A null or empty list is ignored, leaving any earlier chapter list in place.
		if (chapters != null && chapters.size() > 0)
		{
			this.chapters = chapters;
		}
	}

	public final String getBookPath()
	{
		return bookPath;
	}

	public final String getCoverUrl()
	{
		return coverUrl;
	}

	public final void setCoverUrl(String coverImgUrl)
	{
		this.coverUrl = coverImgUrl;
	}

	public final String getSource()
	{
		return source;
	}

	public final void setSource(String source)
	{
		this.source = source;
	}

	public final void setSubtitle(String subtitle)
	{
		this.subtitle = subtitle;
	}

}
