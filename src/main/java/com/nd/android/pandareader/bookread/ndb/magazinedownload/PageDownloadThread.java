/*
 * Runs the GET download of an index file on its own thread, passing a PageDownloadCallback so the
 * result comes back to the owning loader as a message; the backup and target files are handed on
 * to that callback.
 */
package com.nd.android.pandareader.bookread.ndb.magazinedownload;

import com.nd.android.pandareader.download.NetworkClients;
import com.nd.android.pandareader.download.HttpMethod;

import java.io.File;

final class PageDownloadThread extends Thread {
	private final String url;
	private final String path;
	private final File cacheFile;
	private final File targetFile;
	final MagazinePageLoader owner;

	PageDownloadThread(final MagazinePageLoader owner, final String url,
			final String path, final File cacheFile, final File targetFile) {
		super();
		this.owner = owner;
		this.url = url;
		this.path = path;
		this.cacheFile = cacheFile;
		this.targetFile = targetFile;
	}

	@Override
	public final void run() {
		NetworkClients.create(HttpMethod.get).downloadFile(
				this.url, this.path, true, new PageDownloadCallback(this,
						this.cacheFile, this.targetFile), -1);
	}

}
