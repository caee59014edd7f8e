/*
 * Runs on a worker thread and builds one of four downloaders, chosen by type, for the activity
 * reached through owner. Each downloader is configured from the activity's fields: book id and
 * name, chapter URL, site id, url key, saved index and page, total pages, chapter list and extra
 * text. Type 0 starts its downloader directly with successCallback as the listener. Every other
 * type uses errorCallback and hands the downloader to activity.startLoader. An exception from any
 * branch is logged and not rethrown.
 */
package com.nd.android.pandareader.zone.novelzone;

import com.nd.android.pandareader.zone.purchase.BatchChapterDownloader;
import com.nd.android.pandareader.zone.purchase.ChapterDownloadTask;
import com.nd.android.pandareader.zone.purchase.PagedChapterDownloader;
import com.nd.android.pandareader.zone.purchase.QtFilterItem;
import com.nd.android.pandareaderlib.log.Logger;

final class ChapterLoadTask implements Runnable {
	/**
	 * Only the activity is read through owner; all downloader settings come from its fields.
	 */
	final ChapterLoader owner;
	private final int type;
	/**
	 * May be null; in the fallback branch it decides which chapter list, index and page the filter
	 * item receives.
	 */
	private final PageRange range;
	private final String sourceKey;
	
	ChapterLoadTask(final ChapterLoader owner, final int type, final PageRange range, final String key) {
		this.owner = owner;
		this.type = type;
		this.range = range;
		sourceKey = key;
	}

	@Override
	public final void run() {
		try {
			// type selects which downloader is used
			if (type == 0) {
				// Unlike the other branches, this one calls setRange nowhere and starts the
				// downloader itself instead of going through startLoader.
				final PagedChapterDownloader pcd = new PagedChapterDownloader(owner.activity.bookId,
						owner.activity.bookName);
				pcd.setActivity(owner.activity);
				pcd.setIdentity(owner.activity.chaptersUrl, owner.activity.siteId, owner.activity.urlKey);
				pcd.setListener(owner.activity.successCallback);
				pcd.onChaptersUpdated(owner.activity.cachedChapters, owner.activity.extraText);
				pcd.start();
			} else if (type == 1) {
				final BatchChapterDownloader bcd = new BatchChapterDownloader(owner.activity.bookId,
						owner.activity.bookName);
				bcd.setActivity(owner.activity);
				bcd.setIdentity(owner.activity.chaptersUrl, owner.activity.siteId, owner.activity.urlKey);
				// The last argument is the urlBuilder's total count, or 0 when there is no
				// urlBuilder, so a missing builder never causes a dereference.
				bcd.setRange(owner.activity.savedIndex, owner.activity.savedPage, owner.activity.totalPages,
						owner.activity.urlBuilder != null ? owner.activity.urlBuilder.getTotalCount() : 0);
				// progress takes the type value, which is always 1 in this branch.
				bcd.progress = type;
				bcd.setListener(owner.activity.errorCallback);
				bcd.onChaptersUpdated(owner.activity.cachedChapters, owner.activity.extraText);
				owner.activity.startLoader(bcd);
			} else if (type == 2) {
				final ChapterDownloadTask cdt = new ChapterDownloadTask(owner.activity.bookId,
						owner.activity.bookName);
				cdt.setActivity(owner.activity);
				cdt.setIdentity(owner.activity.chaptersUrl, owner.activity.siteId, owner.activity.urlKey);
				cdt.setRange(owner.activity.savedIndex, owner.activity.savedPage, owner.activity.totalPages,
						owner.activity.urlBuilder != null ? owner.activity.urlBuilder.getTotalCount() : 0);
				cdt.progress = type;
				cdt.setListener(owner.activity.errorCallback);
				cdt.onChaptersUpdated(owner.activity.cachedChapters, owner.activity.extraText);
				owner.activity.startLoader(cdt);
			} else {
				// A local copy lets a substitute range be used without changing the field.
				PageRange pageRange = range;
				// A TROChapterActivity opened at saved index 0 and page 1 with no range gets a
				// synthesized PageRange(1, 0), so the range-based arguments below apply to it.
				if ((owner.activity instanceof TROChapterActivity) && (pageRange == null)
						&& (owner.activity.savedIndex == 0) && (owner.activity.savedPage == 1)) {
					pageRange = new PageRange(1, 0);
				}

				final QtFilterItem qfc = new QtFilterItem(owner.activity.bookId, owner.activity.bookName);
				qfc.setActivity(owner.activity);
				// Marked finished only when a range exists and its active flag is set.
				qfc.setFinished((pageRange != null) && pageRange.active);
				qfc.setTitle(sourceKey);
				qfc.setIdentity(owner.activity.chaptersUrl, owner.activity.siteId, owner.activity.urlKey);
				// With a range, its end takes the place of savedIndex and its start takes the
				// place of savedPage; without one, the saved values are used unchanged.
				qfc.setRange((pageRange != null ? pageRange.end : owner.activity.savedIndex), (pageRange != null ? pageRange.start
						: owner.activity.savedPage), owner.activity.totalPages,
						owner.activity.urlBuilder != null ? owner.activity.urlBuilder.getTotalCount() : 0);
				qfc.progress = type;
				qfc.setListener(owner.activity.errorCallback);
				// With a range, the title comes from urlBuilder when it is set.
				qfc.onChaptersUpdated((pageRange != null ? owner.activity.chapters : owner.activity.cachedChapters),
						pageRange != null && owner.activity.urlBuilder != null ? owner.activity.urlBuilder.getBookTitle() : owner.activity.extraText);
				// The filter item is handed over only after every setter has run, including
				// onChaptersUpdated, which gets the full chapters list when a range exists and
				// cachedChapters otherwise.
				owner.activity.startLoader(qfc);
			}
		} catch (Exception e) {
			// Catching here keeps a failure in any branch from escaping the thread.
			Logger.error(e);
		}
	}
}
