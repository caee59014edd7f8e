package com.nd.android.pandareader.download;

import com.nd.android.pandareaderlib.log.Logger;
import com.nd.net.download.DownloadErrorListener;

/**
 * Passes download errors for a task id on to the service and logs them.
 */
final class DownloadErrorCallback implements DownloadErrorListener {
	final DownloadManagerService service;

	DownloadErrorCallback(DownloadManagerService paramDownloadManagerService) {
		this.service = paramDownloadManagerService;
	}

	@Override
	public final void onError(int paramInt1, int paramInt2, Exception paramException) {
		// Can be null for an unknown id; reportError receives it as it is.
		DownloadData localDownloadData = (DownloadData) DownloadManagerService.tasks.get(paramInt1);
		DownloadManagerService.reportError(this.service, localDownloadData, paramInt2, paramInt1);
		Logger.error(paramException);
	}
}
