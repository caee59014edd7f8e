/*
 * Thread wrapper that runs BookPacker.packBook for one book, never skipping the cache, after a
 * two-second wait.
 */
package com.nd.android.pandareader.bookread.bookpack;

import com.nd.android.pandareaderlib.log.Logger;

final class BookPackThread extends Thread {
	private final String bookName;
	private final String bookId;
	private final int resType;
	private final String readUrl;
	private final boolean skipCache = false;

	BookPackThread(final String bookName, final String bookId,
			final int resType,final String readUrl) {
		this.bookName = bookName;
		this.bookId = bookId;
		this.resType = resType;
		this.readUrl = readUrl;
	}

	@Override
	public final void run() {
		// Holding the shared lock through both the wait and the pack makes these threads run one
		// at a time. An interrupted sleep is only logged, and the pack still runs.
		synchronized (BookPacker.lock) {
			try {
				sleep(2000);
			} catch (InterruptedException e) {
				Logger.debug(e);
			}

			BookPacker.packBook(skipCache, bookName, bookId, resType,readUrl);
		}
	}

}
