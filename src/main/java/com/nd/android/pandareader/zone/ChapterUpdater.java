/*
 * Refreshes the stored chapter-update records of the favorite books. checkUpdate starts a
 * ChapterUpdateThread, which calls loadChaptersFromDb, fetchServerChapters and mergeChapters in
 * that order. Merging writes each new or changed book into NdlInfoStore through saveChapter. The
 * methods share no fields: each opens and closes its own store or network client, and the lists
 * and map pass between them as arguments.
 */
package com.nd.android.pandareader.zone;

import android.database.Cursor;
import android.text.TextUtils;

import com.nd.android.pandareader.ApplicationInit;
import com.nd.android.pandareader.bookread.bookpack.BookPacker;
import com.nd.android.pandareader.bookread.bookpack.BookRecord;
import com.nd.android.pandareader.bookread.bookpack.NdlInfoStore;
import com.nd.android.pandareader.common.UrlUtils;
import com.nd.android.pandareader.download.NetworkClients;
import com.nd.android.pandareader.download.HttpMethod;
import com.nd.android.pandareader.download.NetworkClient;
import com.nd.android.pandareader.sync.FormParam;
import com.nd.android.pandareader.sync.RequestBodyBuilder;
import com.nd.android.pandareader.util.NumberParser;
import com.nd.android.pandareader.zone.style.ZoneStyleManager;
import com.nd.android.pandareaderlib.log.Logger;
import com.nd.netprotocol.BaseNdData;
import com.nd.netprotocol.NdChapterUpdateData;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

/**
 * 更新订阅书籍的最新章节列表
 */
public final class ChapterUpdater
{

	public ChapterUpdater()
	{

	}

	/**
	 * 检查更新 因为可能从网络获取，所以会用线程执行，结果通过回调函数通知
	 * @param callback 回调函数
	 */
	public final void checkUpdate(UpdateCallback callback)
	{
		// Returns at once; completion is reported only through the callback.
		ChapterUpdateThread thread = new ChapterUpdateThread(this, callback);
		thread.start();
	}

	/**
	 * 从数据库里获取章节信息
	 * @param quotedBookIds 书籍id列表，id使用单引号并用逗号隔开
	 * @return 返回章节列表。
	 */
	ArrayList<ChapterRecord> loadChaptersFromDb(String quotedBookIds)
	{
		// Yields null when the query fails or finds no rows, and otherwise one ChapterRecord per
		// row.
		NdlInfoStore ndlInfoStore = new NdlInfoStore(ApplicationInit.appContext);
		Cursor booksCursor = null;
		ArrayList<ChapterRecord> result = null;

		try
		{
			ndlInfoStore.open();
			booksCursor = ndlInfoStore.queryBooksByIds(quotedBookIds);

			if (booksCursor != null)
			{
				final int count = booksCursor.getCount();

				if (0 < count)
				{
					result = new ArrayList<ChapterRecord>();
					booksCursor.moveToFirst();

					for (int i = 0; i < count; i++)
					{
						String bookId = booksCursor.getString(1);
						long updateTime = booksCursor.getLong(4);
						String bookName = booksCursor.getString(2);
						String webHref = booksCursor.getString(5);
						int chapterCount = booksCursor.getInt(7);
						int currentChapter = booksCursor.getInt(8);
						// The count passed in is column 7 minus column 8, so 120 and 100 store 20
						// in chapterCount. mergeChapters later uses this value as the local
						// chapter count.
						ChapterRecord chapterInfo = new ChapterRecord(bookId, updateTime, bookName, webHref, chapterCount - currentChapter);
						result.add(chapterInfo);

						booksCursor.moveToNext();
					}
				}
			}
		}
		catch (Exception e)
		{
			Logger.debug(e);
			return null;
		}
		finally
		{
			// Runs on every path, including the early return in the catch block.
			NdlInfoStore.closeCursor(booksCursor);
			ndlInfoStore.close();
		}

		return result;
	}

	/**
	 * 获取服务器上的书籍更新信息
	 * @param bookIds 书籍id列表，逗号隔开
	 * @return 返回更新信息列表
	 */
	final ArrayList<ChapterRecord> fetchServerChapters(String bookIds)
	{
		// An empty id list ends the call before any network request.
		if (TextUtils.isEmpty(bookIds))
		{
			return null;
		}

		final String chapterUrl = ZoneStyleManager.getUrl("pandaandroidpushurl");

		if (TextUtils.isEmpty(chapterUrl))
		{
			return null;
		}

		byte[] requestBody = null;

		try
		{
			requestBody = RequestBodyBuilder.buildMultipart(new FormParam("bookids", bookIds));
		}
		catch (Exception e)
		{
			// A failure to build the body is only logged, and the request is still sent without a
			// body or headers.
			Logger.error(e);
		}

		NetworkClient updater = NetworkClients.create(HttpMethod.post);

		if (null != requestBody)
		{
			updater.setBody(requestBody);
			updater.setHeaders(RequestBodyBuilder.headers());
		}

		byte[] page = updater.readBytes(UrlUtils.appendDefaultParams(chapterUrl), -1);

		// A missing or empty response yields null, as does any result state other than success
		// below.
		if (null == page || 0 >= page.length)
		{
			return null;
		}

		ArrayList<ChapterRecord> result = null;
		NdChapterUpdateData ndChapterData = new NdChapterUpdateData(page);

		if (ndChapterData.resultState == BaseNdData.RESULT_SUCCSSED)
		{
			ArrayList<NdChapterUpdateData.ChapterInfo> chapterList = ndChapterData.chapterInfoList;

			if (chapterList != null && !chapterList.isEmpty())
			{
				result = new ArrayList<ChapterRecord>(chapterList.size());

				for (NdChapterUpdateData.ChapterInfo chapterItem : chapterList)
				{
					if (chapterItem != null)
					{
						boolean bFull = chapterItem.isFull;
						// A chapter number that does not parse becomes 0.
						int chapterCount = NumberParser.parseIntOr(chapterItem.chapterNum, 0);
						long ltime = 0;

						try
						{
							String dateString = chapterItem.lastUpdateTime;
							// The text is parsed in the default time zone, and the milliseconds
							// are divided by 1000 to give seconds like updateTime. A parse failure
							// leaves 0.
							ltime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(dateString).getTime() / 1000;
						}
						catch (Exception e)
						{
							Logger.error(e);
						}

						ChapterRecord cRecord = new ChapterRecord(chapterItem.bookID, ltime, chapterItem.lastChapterName, bFull, chapterCount);
						cRecord.href = chapterItem.href;
						cRecord.bookName = chapterItem.bookName;
						result.add(cRecord);
					}
				}
			}
		}

		return result;
	}

	/**
	 * 合并更新信息，并保存；本地记录的章节数不为0时，新章节数=服务器章节数-本地章节数
	 * @param bookinfoMap 书籍信息Map
	 * @param serverChapters 服务器的最新章节列表
	 * @param localChapters 数据库中的最新章节列表
	 */
	void mergeChapters(HashMap bookinfoMap, ArrayList serverChapters, ArrayList localChapters)
	{
		// Without server data nothing is saved, whatever the local list holds.
		if (serverChapters == null || serverChapters.size() <= 0)
		{
			return;
		}

		// In the new-book paths, a server record whose time is at or after this value is flagged
		// as updated.
		final long currTime = BookPacker.getTodayMidnightSeconds();

		if (localChapters == null || localChapters.size() <= 0)
		{ // 数据库中无内容，服务器的全部添加
			for (int i = 0; i < serverChapters.size(); i++)
			{
				ChapterRecord serverRecord = (ChapterRecord)serverChapters.get(i);
				ChapterRecord cRecordLoc = (null != bookinfoMap) ? (ChapterRecord)bookinfoMap.get(serverRecord.bookId) : null;
				// Without a favorites entry, the name and address are saved as empty strings and
				// the new chapter count as 0.
				String bookName = ((null == cRecordLoc) ? "" : cRecordLoc.bookName);
				String webHref = (null == cRecordLoc) ? "" : cRecordLoc.href;
				boolean updateFlag = serverRecord.updateTime >= currTime;
				saveChapter(bookName, serverRecord.bookId, webHref, updateFlag, serverRecord.chapterCount, 0, serverRecord.updateTime, serverRecord.lastChapterName);
			}

			return;
		}

		// 两个列表都按书籍id排序
		ChapterComparator comparator = new ChapterComparator();
		// Sorting both lists by book id lets one forward walk pair them, as in a merge. The order
		// is lexical, so "10" sorts before "9".
		Collections.sort(localChapters, comparator);
		Collections.sort(serverChapters, comparator);
		int localIndex = 0;

		// 检查上传列表和本地数据库列表
		for (int serverIndex = 0; serverIndex < serverChapters.size(); serverIndex++)
		{
			ChapterRecord serverRecord = (ChapterRecord)serverChapters.get(serverIndex);

			// Once the local list is used up, each remaining server record is a book not in the
			// database. It is saved only when the favorites map knows it.
			if (localIndex >= localChapters.size())
			{
				ChapterRecord cRecordLoc = (ChapterRecord)bookinfoMap.get(serverRecord.bookId);
				if (null == cRecordLoc)
					continue;
				boolean updateFlag = serverRecord.updateTime >= currTime;
				// 不在本地数据库中，说明是新增的，添加进数据库
				saveChapter(cRecordLoc.bookName, cRecordLoc.bookId, cRecordLoc.href, updateFlag, serverRecord.chapterCount, 0, serverRecord.updateTime, serverRecord.lastChapterName);

				continue;
			}

			ChapterRecord localRecord = (ChapterRecord)localChapters.get(localIndex);
			// The sign picks the case: 0 is the same book, positive means the server id is absent
			// locally, and negative means the local book has no server record. For local [A, C]
			// and server [A, B, C], the walk matches A, saves B as new, then matches C.
			int nRet = localRecord.bookId.compareTo(serverRecord.bookId);

			if (nRet == 0)
			{
				// A matched book is saved only when the server time is newer, and then it is
				// always flagged as updated.
				if (localRecord.updateTime < serverRecord.updateTime)
				{
					int newChapterCount = 0;
					// With a stored count of 0 the new count stays 0. Otherwise a server count of
					// 130 and a local count of 20 give 110.
					if (0 != localRecord.chapterCount)
						newChapterCount = serverRecord.chapterCount - localRecord.chapterCount;
					saveChapter(localRecord.bookName, localRecord.bookId, localRecord.href, true, serverRecord.chapterCount, newChapterCount, serverRecord.updateTime, serverRecord.lastChapterName); // 章节有更新
				}

				localIndex++;
			}
			else if (nRet > 0)
			{
				ChapterRecord cRecordLoc = (ChapterRecord)bookinfoMap.get(serverRecord.bookId);
				if (null == cRecordLoc)
					continue;
				boolean updateFlag = serverRecord.updateTime >= currTime;
				saveChapter(cRecordLoc.bookName, cRecordLoc.bookId, cRecordLoc.href, updateFlag, serverRecord.chapterCount, 0, serverRecord.updateTime, serverRecord.lastChapterName);
			}
			else
			{ // The local book is not in the server's list: pass it and compare this server record with the next local one
				localIndex++;
				serverIndex--;
			}
		}
	}

	/**
	 * 保存书籍的章节更新信息
	 * 
	 * @param bookName 书籍名称
	 * @param bookId 书籍id
	 * @param webHref 网页地址
	 * @param updateFlag 是否有章节更新
	 * @param totalChapterCount 总章节数
	 * @param newChapterCount 新章节数
	 * @param updateDate 更新日期
	 * @param lastChapter 最新章节名称
	 */
	static void saveChapter(String bookName, String bookId, String webHref, boolean updateFlag, int totalChapterCount, int newChapterCount, long updateDate, String lastChapter)
	{
		// A null or empty id saves nothing.
		if (!TextUtils.isEmpty(bookId))
		{
			BookRecord bookRecord = new BookRecord(bookId, bookName, 5, updateDate, webHref, updateFlag, totalChapterCount, newChapterCount, lastChapter);
			// Each call opens and closes its own store, so one merge opens it once per saved book.
			// Save failures are only logged.
			NdlInfoStore ndlInfoStore = new NdlInfoStore(ApplicationInit.appContext);

			try
			{
				ndlInfoStore.open();
				ndlInfoStore.save(bookRecord);
			}
			catch (Exception e)
			{
				Logger.debug(e);
			}
			finally
			{
				ndlInfoStore.close();
			}
		}
	}
	
}
