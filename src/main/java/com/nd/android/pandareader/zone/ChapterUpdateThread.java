/*
 * Runs one chapter-update pass on a background thread. run collects the book ids to check from the
 * online history rows of FavoriteDatabase and maps each id to a ChapterRecord with its name and
 * web address. It then calls the owning ChapterUpdater in a fixed order: loadChaptersFromDb with
 * the quoted ids, fetchServerChapters with the plain ids, and mergeChapters with the map and both
 * lists. The callback, if given, is notified last.
 */
package com.nd.android.pandareader.zone;

import android.database.Cursor;
import android.text.TextUtils;

import com.nd.android.pandareader.favorite.FavoriteDatabase;
import com.nd.android.pandareader.util.AppUtils;
import com.nd.android.pandareaderlib.log.Logger;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 实现位于独立线程的更新
 */
final class ChapterUpdateThread extends Thread
{
	/**
	 * 执行更新的对象
	 */
	final ChapterUpdater owner;

	/**
	 * 逗号隔开的书籍id列表，为空时从收藏记录中读取
	 */
	private final String bookIds;

	/**
	 * 回调函数，在更新完后通知调用者
	 */
	private final UpdateCallback callback;
	
	/**
	 * Leaves bookIds null, so run always takes the branch that reads the ids from the favorites
	 * history.
	 */
	ChapterUpdateThread(ChapterUpdater owner, UpdateCallback callback)
	{
		super();
		this.owner = owner;
		bookIds = null;
		this.callback = callback;
	}

	@Override
	public void run()
	{
		String bookIdList = bookIds;
		String quotedBookIds = null;
		HashMap bookinfoMap = null;

		if (!TextUtils.isEmpty(bookIdList))
		{
			StringBuffer bookStringBuffer = new StringBuffer();
			String[] bkList = bookIds.split(",");

			for (int i = 0; i < bkList.length; i++)
			{
				bookStringBuffer.append(",'").append(bkList[i]).append("'");
			}

			// Every id was appended with a leading comma, so "12,34" builds ",'12','34'", and
			// dropping the first character gives "'12','34'".
			bookStringBuffer.deleteCharAt(0);
			quotedBookIds = bookStringBuffer.toString();

			FavoriteDatabase favoriteDatabase = new FavoriteDatabase();
			Cursor favoriteHistory = null;

			try
			{
				favoriteDatabase.openDatabase();
				favoriteHistory = favoriteDatabase.queryOnlineHistory(quotedBookIds);

				if (favoriteHistory != null)
				{
					final int count = favoriteHistory.getCount();

					if (0 < count)
					{
						bookinfoMap = new HashMap();
						// The first row is read before the loop so the loop can start at 1.
						// Together they read each of the count rows once, taking column 11 as the
						// id and column 14 as the web address.
						favoriteHistory.moveToFirst();
						{
							String bookId = favoriteHistory.getString(11);
							String webHref = favoriteHistory.getString(14);
							String bookName = AppUtils.getBookNameFromUrl(webHref);
							ChapterRecord bookInfo = new ChapterRecord(bookId, bookName, webHref);
							bookinfoMap.put(bookId, bookInfo); // hashmap添加
							favoriteHistory.moveToNext();
						}

						for (int i = 1; i < count; i++)
						{
							String bookId = favoriteHistory.getString(11);
							String webHref = favoriteHistory.getString(14);
							String bookName = AppUtils.getBookNameFromUrl(webHref);
							ChapterRecord bookInfo = new ChapterRecord(bookId, bookName, webHref);
							bookinfoMap.put(bookId, bookInfo); // hashmap添加
							favoriteHistory.moveToNext();
						}
					}
				}
			}
			catch (Exception e)
			{
				Logger.debug(e);
			}
			finally
			{
				// The cursor close is guarded on its own, so a failure there is logged and the
				// database is still closed.
				try
				{
					if (favoriteHistory != null && !favoriteHistory.isClosed())
					{
						favoriteHistory.close();
					}
				}
				catch (Exception e)
				{
					Logger.debug(e);
				}

				favoriteDatabase.close();
			}

		}
		else
		{
			FavoriteDatabase favoriteDatabase = new FavoriteDatabase();
			Cursor favoriteHistory = null;
			StringBuffer bookIdBuffer = null;
			StringBuffer quotedBookIdBuffer = null;

			try
			{
				favoriteDatabase.openDatabase();
				favoriteHistory = favoriteDatabase.queryOnlineHistory(null);

				if (favoriteHistory != null)
				{
					final int count = favoriteHistory.getCount();

					if (0 < count)
					{
						bookinfoMap = new HashMap();
						bookIdBuffer = new StringBuffer(); // 获取book list
						quotedBookIdBuffer = new StringBuffer();
						favoriteHistory.moveToFirst();

						{
							// The first id goes in without a leading comma and later ids with one,
							// so ids 7 and 9 give "7,9" and "'7','9'".
							String bookId = favoriteHistory.getString(11);
							bookIdBuffer.append(bookId);
							quotedBookIdBuffer.append("'").append(bookId).append("'");
							String webHref = favoriteHistory.getString(14);
							String bookName = AppUtils.getBookNameFromUrl(webHref);
							ChapterRecord bookInfo = new ChapterRecord(bookId, bookName, webHref);
							bookinfoMap.put(bookId, bookInfo); // hashmap添加
							favoriteHistory.moveToNext();
						}

						for (int i = 1; i < count; i++)
						{
							String bookId = favoriteHistory.getString(11);
							bookIdBuffer.append(',').append(bookId);
							quotedBookIdBuffer.append(",").append("'").append(bookId).append("'");
							String webHref = favoriteHistory.getString(14);
							String bookName = AppUtils.getBookNameFromUrl(webHref);
							ChapterRecord bookInfo = new ChapterRecord(bookId, bookName, webHref);
							// A repeated book id overwrites the earlier map entry, so the last row
							// for that id wins.
							bookinfoMap.put(bookId, bookInfo); // hashmap添加
							favoriteHistory.moveToNext();
						}
					}
					else
					{
						// With no favorite rows everything stays null. fetchServerChapters then
						// returns null for the empty id list, and mergeChapters saves nothing.
						quotedBookIdBuffer = null;
						bookIdBuffer = null;
						bookinfoMap = null;
					}
				}
			}
			catch (Exception e)
			{
				Logger.debug(e);
			}
			finally
			{
				try
				{
					if (favoriteHistory != null && !favoriteHistory.isClosed())
					{
						favoriteHistory.close();
					}
				}
				catch (Exception e)
				{
					Logger.debug(e);
				}

				favoriteDatabase.close();
			}

			// The lists stay null when the buffers were never created.
			if (null != bookIdBuffer)
			{
				bookIdList = bookIdBuffer.toString();
			}

			if (quotedBookIdBuffer != null)
			{
				quotedBookIds = quotedBookIdBuffer.toString();
			}
		}

		// These calls run one after another on this thread because mergeChapters needs both lists.
		ArrayList chapterListLoc = owner.loadChaptersFromDb(quotedBookIds); // 从数据库中获取相应的章节列表
		ArrayList chapterList = owner.fetchServerChapters(bookIdList); // 从服务器中获取相应的章节列表
		owner.mergeChapters(bookinfoMap, chapterList, chapterListLoc); // 合并章节
		if (null != callback)
		{
			// onFinished runs on this worker thread, not on the thread that called checkUpdate.
			callback.onFinished();
		}
	}

}
