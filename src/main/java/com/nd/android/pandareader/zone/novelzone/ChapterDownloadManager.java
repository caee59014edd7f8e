/*
 * Downloads one chapter archive at a time. Chapter lists are loaded through BookListLoader in
 * pages of ten, and each finished download is recorded in ChapterDatabase. downloadChapter keeps
 * the current page's items, so consecutive chapters on one page share a single list load.
 * cancelDownload acts on the downloader most recently created.
 */
package com.nd.android.pandareader.zone.novelzone;

import android.app.Activity;

import com.nd.android.pandareader.bookread.book.BookKeyValue;
import com.nd.android.pandareader.common.db.ChapterDatabase;
import com.nd.android.pandareader.download.FileDownloader;
import com.nd.android.pandareader.home.msg.BookListLoader;

/**
 * 章节下载管理器类
 */
public final class ChapterDownloadManager {

	private Activity          activity;
	private String            bookId;
	private String            bookName;
	private int               loadedPage;
	private BookKeyValue[]    chapterItems;
	private int               totalChapters;
	private int               pageSize;
	private int               chapterLimit;

	private boolean           loading;
	private String            downloadPath;
	private int               savedPosition;
	private String            bookDirName;

	private FileDownloader    downloader;

	private static ChapterDownloadManager instance = null;

	public static ChapterDownloadManager getInstance() {
		if (instance != null)
			return instance;
		return null;
	}

	public static void clearInstance() {
		instance = null;
	}

	/**
	 * 下载章节，请求的页号与已加载的页号不同时重新加载章节列表
	 * 
	 * @param page
	 *            章节序号（从1开始）
	 * @return 下载成功返回true，否则返回false
	 */
	public final synchronized boolean downloadChapter(int page) {
		boolean ret = false;
		// 页号（每页10章）
		int pageNo = (page - 1) / 10 + 1;
		// loadedPage is set before loading, so if the load returns null, later calls for the same
		// page skip the reload and return false.
		if (pageNo != loadedPage && !loading) {
			loading = true;
			loadedPage = pageNo;
			BookListLoader loader = new BookListLoader(activity);
			chapterItems = loader.loadBooks(bookId, bookName, pageNo);
			totalChapters = loader.getChapterIndex();
			pageSize = loader.getVersion();
			chapterLimit = loader.getTotalCount();
			loading = false;
		}
		// 下载这个章节，如果成功则返回true
		if (chapterItems != null) {
			int index = (page - 1) % 10;
			// A short last page can hold fewer than ten items; an index past its end returns
			// false.
			if (index < chapterItems.length) {
				// The archive is saved under "/download/" plus the book directory, named by the
				// item key plus ".zip".
				downloader = new FileDownloader(activity, chapterItems[index].getValue(), "/download/" + bookDirName, "" + chapterItems[index].getKey()
						+ ChapterInfo.getArchiveExtension());
				if (downloader.download()) {
					downloadPath = downloader.getFilePath();
					ChapterDatabase dbHelper = new ChapterDatabase();
					dbHelper.open(activity);
					// These lines read fields of this manager.
					try {
						// Delete then insert, so the row for this path carries the current book
						// name and saved position.
						dbHelper.deleteBookInfo(downloadPath, null);
						dbHelper.insertBookInfo(downloadPath, bookName, bookDirName, savedPosition);
					} finally {
						dbHelper.close();
					}

					ret = true;
				}
			}
		}
		return ret;
	}

	/**
	 * Does nothing before the first download. Otherwise it cancels the last downloader and removes
	 * its temporary files, even if that download has already finished.
	 */
	public final void cancelDownload() {
		if (downloader != null) {
			downloader.cancel();
			downloader.deleteTempFiles();
		}
	}


	/**
	 * 获取下载章节的所在路径，如果没有下载成功则返回null。
	 * 
	 * @return 章节所在路径
	 */
	public final String getDownloadPath() {
		// Set only on success, so after a failed download it still holds the previous successful
		// path, or null if there was none.
		return downloadPath;
	}

	public final int getSavedPosition() {
		return savedPosition;
	}
}
