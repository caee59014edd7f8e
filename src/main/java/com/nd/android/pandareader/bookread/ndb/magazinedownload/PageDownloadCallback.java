/*
 * Reports the end of an index download to the loader as message 1, with 0 for success and -9 for
 * failure, after dealing with the backup copy made before the download.
 */
package com.nd.android.pandareader.bookread.ndb.magazinedownload;

import com.nd.android.pandareader.download.DownloadCallback;

import java.io.File;

final class PageDownloadCallback extends DownloadCallback {
	private final File cacheFile;
	private final File targetFile;
	final PageDownloadThread thread;

	PageDownloadCallback(final PageDownloadThread thread,
			final File cacheFile, final File targetFile) {
		super();
		this.thread = thread;
		this.cacheFile = cacheFile;
		this.targetFile = targetFile;
	}

	@Override
	public final void onComplete(final Object result, final String message) {
		// After a good download the backup is no longer needed.
		if (this.cacheFile.exists() && this.cacheFile.isFile()) {
			this.cacheFile.delete();
		}
		this.thread.owner.sendMessage(this.thread.owner.obtainMessage(1,
				Integer.valueOf(0)));
	}

	@Override
	public final void onError(final int errorType, final Exception exception) {
		// Restore the backed-up file in place of the failed download.
		if (this.cacheFile.exists() && this.cacheFile.isFile()) {
			if (this.targetFile.exists() && this.targetFile.isFile()) {
				this.targetFile.delete();
			}
			// The restored file is what handleMessage parses when the result is non-zero.
			this.cacheFile.renameTo(this.targetFile);
		}
		this.thread.owner.sendMessage(this.thread.owner.obtainMessage(1,
				Integer.valueOf(-9)));
	}

}
