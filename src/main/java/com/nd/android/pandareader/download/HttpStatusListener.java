/*
 * Watches HTTP status codes for download sessions and reports every 4xx or 5xx code as error 5
 * through DownloadManagerService.reportError.
 */
package com.nd.android.pandareader.download;

import com.nd.android.pandareaderlib.log.Logger;
import com.nd.network.download.HttpStatusCallback;

final class HttpStatusListener implements HttpStatusCallback {
	final DownloadManagerService downloadService;

	HttpStatusListener(DownloadManagerService inner) {
		downloadService = inner;
	}

	@Override
	public final void onHttpStatus(int sessionId, int httpStatus) {
		Logger.error("sessionId" + sessionId + ", httpStatus=" + httpStatus);
		
		// Integer division picks the class: 404 / 100 is 4 and 503 / 100 is 5, while 302 / 100 is
		// 3 and is ignored.
		if (httpStatus / 100 == 4 || httpStatus / 100 == 5) { // 4xx, 5xx
			final DownloadData task = DownloadManagerService.tasks.get(sessionId);
			DownloadManagerService.reportError(downloadService, task, 5, sessionId);
		}
	}
}
