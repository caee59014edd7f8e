/*
 * Opens a book with a TextBookParser and serves each page as a Drawable decoded from a JPEG cached
 * in a temp directory. The constructor captures counts, chapters and title once, and open turns
 * any failure into null. getPageImage reuses a cached file when present and otherwise has the
 * parser export the page first.
 */
package com.nd.android.pandareaderlib.parser.book;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.nd.android.pandareader.ApplicationInit;
import com.nd.android.pandareaderlib.util.storage.StorageUtils;

import java.io.File;
import java.io.IOException;

/**
 * 按页读取书籍中的图片
 */
public final class BookDocument
{
	private TextBookParser book = new TextBookParser();

	private int pageCount;
	private ChapterList chapters;
	private int chapterCount;
	private String title;

	private BookDocument(String fullPath)
			throws IOException
	{
		book = new TextBookParser();
		// A false parse result becomes an IOException, which open catches.
		if (!book.parseFile(fullPath))
			throw new IOException("Cannot parse book: " + fullPath);
		this.chapterCount = book.getChapterCount();
		this.chapters = book.getChapters();
		this.pageCount = book.getPageCount();
		this.title = book.getTitle();
	}

	public static BookDocument open(String fullPath)
	{
		BookDocument doc = null;
		try
		{
			doc = new BookDocument(fullPath);
		} catch (Exception e)
		{
			doc = null;
		}
		return doc;
	}

	public final int getPageCount()
	{
		return this.book.getPageCount();
	}

	public final String getTitle() {
		return  this.title;
	}
	public final Drawable getPageImage(int pageIndex)
	{
		Drawable supportImage = null;
		try
		{
			// Bounds use the page count captured at construction, not the live count from
			// getPageCount.
			if(pageIndex>=0&&pageIndex<pageCount)
			{
				String tmpFileFullpath = StorageUtils.resolveExistingPath("/temp/umdtemp/" + this.title + pageIndex  + ".jpg");
				if( ! TextUtils.isEmpty(tmpFileFullpath)  && (new File(tmpFileFullpath)).exists()) {
					BitmapFactory.Options options=new BitmapFactory.Options();
					// ARGB_4444 stores 2 bytes per pixel, half of ARGB_8888.
					options.inPreferredConfig = Bitmap.Config.ARGB_4444;
					Bitmap bitmap=BitmapFactory.decodeFile(tmpFileFullpath,options);
					supportImage = new BitmapDrawable(ApplicationInit.appContext.getResources(), bitmap);

				}
				else
				{
					// On a cache miss the directory is resolved with a 20 × 1024 × 1024 size
					// argument and created if absent; mkdir makes only the last level.
					tmpFileFullpath =  StorageUtils.resolvePathWithSize("/temp/umdtemp/",20*1024*1024L);
					File tmpFileDir = new File(tmpFileFullpath);

					if(!tmpFileDir.exists()) {
						tmpFileDir.mkdir();
					}
					tmpFileFullpath += this.title + pageIndex;
					// A title holding segments such as ../ could place the file outside the temp
					// directory, so a canonical path not under it returns null without exporting.
					if (!new File(tmpFileFullpath).getCanonicalPath().startsWith(
							tmpFileDir.getCanonicalPath() + File.separator)) {
						return supportImage;
					}
					String tmpFileFullpathWithExt = tmpFileFullpath + ".jpg";
					// The page is exported under the base path, and the decode then reads that
					// path plus .jpg.
					book.exportPage(tmpFileFullpath, pageIndex);

					BitmapFactory.Options options=new BitmapFactory.Options();
					options.inPreferredConfig = Bitmap.Config.ARGB_4444;
					Bitmap bitmap=BitmapFactory.decodeFile(tmpFileFullpathWithExt,options);
					supportImage = new BitmapDrawable(ApplicationInit.appContext.getResources(), bitmap);

				}
			}
		}
		catch (Exception e)
		{
		}

		// Any exception, including a failed export or decode, leaves the result null.
		return supportImage;
	}


	public final ChapterList getChapters()
	{
		return chapters;
	}

	/**
	 * One entry per chapter, taken from getPageOffset; null when there are no chapters.
	 */
	public final int[] getPageOffsets()
	{
		int[] result = null;
		int chapterCount = book.getChapterCount();
		if(chapterCount>0)
		{
			result = new int[chapterCount];
			for(int i= 0;i<chapterCount;i++)
				result[i] = book.getPageOffset(i);
		}

		return result;
	}
}
