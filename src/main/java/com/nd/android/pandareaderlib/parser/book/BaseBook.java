/*
 * Holds the shared state of a parsed book: the subclass parseFile fills the chapter list, page
 * list, current page and page offsets, and the getters report them, with an empty list counting as
 * zero.
 */
package com.nd.android.pandareaderlib.parser.book;

import java.io.IOException;
import java.util.ArrayList;

abstract class BaseBook
{
	protected ChapterList chapters = new ChapterList();
	protected ArrayList<PageInfo> pages = new ArrayList<PageInfo>();
	protected PageInfo currentPage = new PageInfo(this);
	public int[] pageOffsets;

	protected String category;
	protected String description;
	protected String publisher;
	protected String language;
	protected String coverUrl;
	protected BinaryFileReader reader = new BinaryFileReader();
	protected String fileName;
	protected String filePath;
	protected String title;
	protected String author;
	protected int version;
	protected BookType type;

	public abstract boolean parseFile(String filePath) throws IOException;

	public String getTitle() {
		return title;
	}

	/**
	 * Copies the bytes of currentPage to outputFile plus .jpg. The freshly opened file is at
	 * position 0, so the relative seek lands on the page offset. Only a non-positive page length
	 * makes the result false, and the file is closed even when copying throws.
	 */
	public boolean extractCover(String outputFile) throws IOException
	{
		boolean bRet = true;
		boolean open = reader.open(filePath);

		if (open)
		{
			try
			{
				outputFile += ".jpg";
				reader.seek(currentPage.getOffset(), 1);
				if (currentPage.getLength() <= 0)
					bRet = false;
				else
				{
					reader.copyToFile(outputFile, currentPage.getLength());
				}
			}
			finally
			{
				reader.close();
			}
		}
		return bRet;
	}

	public int getChapterCount()
	{
		int nCount = chapters.size();
		nCount = nCount <= 0 ? 0 : nCount;
		return nCount;
	}
	public int getPageCount() {
		return countPages();
	}

	public int countPages()
	{
		int nCount = pages.size();
		nCount = nCount <= 0 ? 0 : nCount;
		return nCount;
	}

	public ChapterList getChapters()
	{
		return chapters;
	}

	/**
	 * Indexes out of range give -1; pageOffsets must already have been assigned during parsing.
	 */
	public int getPageOffset(int pageIndex)
	{
		if (pageIndex >= 0 && pageIndex < pageOffsets.length)
			return pageOffsets[pageIndex];
		else
			return -1;
	}

	public BookType getType()
	{
		return type;
	}
}
