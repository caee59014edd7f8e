/*
 * Copies each reported download progress value into the owning ChapterCatalog's downloadProgress
 * field, which getDownloadProgress returns.
 */
package com.nd.android.pandareader.zone.novelzone;

import com.nd.android.pandareader.download.ProgressListener;

final class CatalogProgressListener implements ProgressListener {
	final ChapterCatalog owner;

	CatalogProgressListener(ChapterCatalog owner) {
		this.owner = owner;
	}

	@Override
	public final void onProgress(int progress) {
		owner.downloadProgress = progress;
	}
}
