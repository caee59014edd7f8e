/*
 * Background thread that fetches one page of a book's chapter list, copies the result into shared
 * fields of the owning activity and reports to the UI through messages. When the network is up and
 * the paid cache is stale, it first reloads the paid-chapter set. A loaded array sends message 0
 * to uiHandler, a null array sends message 1, and an exception sends message 3 with its text to
 * resultHandler.
 */
package com.nd.android.pandareader.zone.novelzone;

import android.os.Looper;

import com.nd.android.pandareader.download.NetworkClients;
import com.nd.android.pandareaderlib.log.Logger;

final class ChapterDataLoadThread extends Thread {
	final ROChapterActivity activity;
	private final String bookId;
	private final String chapterId;
	private final boolean forceReload;
	private final int chapterNumber;
	private final int pageSize;
	private final ChapterState loadCallback;

	ChapterDataLoadThread(ROChapterActivity activity, String bookId, String chapterId,
			boolean forceReload, int chapterNumber, ChapterState loadCallback) {
		this.activity = activity;
		this.bookId = bookId;
		this.chapterId = chapterId;
		this.forceReload = forceReload;
		this.chapterNumber = chapterNumber;
		// Fixed at 20 rows and sent as arg2; the receiving handler uses it as the modulus for the
		// list selection.
		this.pageSize = 20;
		this.loadCallback = loadCallback;
	}

	public final void run() {
		try {
			// Looper.prepare throws if this thread already has a Looper; the error is only logged
			// and loading goes on.
			Looper.prepare();
		} catch (Exception e) {
			Logger.error(e);
		}

		if (NetworkClients.isNetworkAvailable())
			if (ROChapterActivity.isPaidCacheStale()) {
				this.activity.loadPaidChapters();
			}
		try {
			ChapterInfo[] loaded = this.activity.urlBuilder.loadChapters(this.bookId,
					this.chapterId, this.activity.bookName, this.forceReload);

			if (loaded != null) {
				this.activity.chapters = loaded;
				// The first successful load is also kept as cachedChapters, together with the book
				// title; later loads replace only chapters.
				if (this.activity.cachedChapters == null) {
					this.activity.cachedChapters = this.activity.chapters;
					this.activity.extraText = this.activity.urlBuilder
							.getBookTitle();
				}
				if (this.activity.chapters != null) {
					this.activity.chapterListSize = this.activity.chapters.length;
				}
				if (this.activity.book != null) {
					this.activity.book.setPageSize(this.activity.urlBuilder.getPageSize());
				}
				this.activity.totalPages = this.activity.urlBuilder
						.getTotalPages();
				this.activity.pageSize = this.activity.urlBuilder
						.getPageSize();
				this.activity.currentPage = this.chapterNumber;

				// With pendingPosition 5 and totalPages 3, the current page, book id and book name
				// are stored in the pending fields. With -1 or 2, pendingPosition becomes 3. With
				// 3, nothing changes.
				if (this.activity.pendingPosition != -1
						&& this.activity.pendingPosition >= this.activity.totalPages) {
					if (this.activity.pendingPosition != -1
							&& this.activity.totalPages < this.activity.pendingPosition) {
						this.activity.pendingStart = this.activity.currentPage;
						this.activity.pendingKey = this.bookId;
						this.activity.pendingValue = this.activity.bookName;
						Logger.debug("loadData ****** "
								+ this.activity.pendingKey + " ****** "
								+ this.activity.pendingValue);
					}
				} else {
					this.activity.pendingPosition = this.activity.totalPages;
				}
				// arg1 is the page size reported by urlBuilder, and arg2 is this thread's fixed
				// 20.
				this.activity.uiHandler.sendMessage(this.activity.uiHandler
						.obtainMessage(0, this.activity.pageSize,
								this.pageSize, new StateHolder(
										this.loadCallback, this.forceReload)));
			} else {
				this.activity.uiHandler.sendEmptyMessage(1);
			}
		} catch (Exception e) {
			// Message 3 is sent only when resultHandler exists; otherwise the failure produces no
			// message.
			if (this.activity.resultHandler != null) {
				this.activity.resultHandler.sendMessage(this.activity.resultHandler
						.obtainMessage(3, e.getMessage()));
			}
		}
	}
}
