/*
 * Logs each error message reported for a download session and stores it on the matching task in
 * DownloadManagerService.tasks; messages for sessions without a task are only logged.
 */
package com.nd.android.pandareader.download;

import com.nd.android.pandareaderlib.log.Logger;
import com.nd.network.download.ErrorMessageCallback;

final class ErrorMessageListener implements ErrorMessageCallback {
	final DownloadManagerService downloadService;
	
	ErrorMessageListener(DownloadManagerService inner) {
		downloadService = inner;
	}

	@Override
	public final void onErrorMessage(int sessionId, String errorMessage) {
		Logger.info(errorMessage);
		
		final DownloadData task = DownloadManagerService.tasks.get(sessionId);
		
		if (task != null) {
			task.setErrorMessage(errorMessage);
		}
	}
}
