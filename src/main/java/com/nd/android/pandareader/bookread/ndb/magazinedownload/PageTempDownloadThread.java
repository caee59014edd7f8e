/*
 * Runs one page download on its own thread, writing to the page path plus ".temp" and handing the
 * final name to a TempFileRenameTask, so the final path, which the loader treats as ready once
 * non-empty, is not written by this request itself.
 */
package com.nd.android.pandareader.bookread.ndb.magazinedownload;

import com.nd.android.pandareader.download.NetworkClients;
import com.nd.android.pandareader.download.HttpMethod;

final class PageTempDownloadThread extends Thread {
	final MagazinePageLoader owner;
	private final String url;
	private final String fileName;

	PageTempDownloadThread(final MagazinePageLoader owner, final String url,
			final String fileName) {
		super();
		this.owner = owner;
		this.url = url;
		this.fileName = fileName;
	}

	@Override
	public final void run() {
		NetworkClients.create(HttpMethod.get).requestFile(
				this.url, this.fileName + ".temp",
				new TempFileRenameTask(this, this.fileName));
	}
}
