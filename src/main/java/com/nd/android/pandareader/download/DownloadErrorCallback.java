/*
 * Passes download library errors to DownloadManagerService.reportError with the task found by id,
 * then logs the exception.
 */
package com.nd.android.pandareader.download;

import com.nd.android.pandareaderlib.log.Logger;
import com.nd.net.download.DownloadErrorListener;

final class DownloadErrorCallback implements DownloadErrorListener {
	final DownloadManagerService service;

	DownloadErrorCallback(DownloadManagerService service) {
		this.service = service;
	}

	@Override
	public final void onError(int taskId, int errorCode, Exception exception) {
		// The task is null when the id is not in the map and is passed on as such.
		DownloadData task = DownloadManagerService.tasks.get(taskId);
		DownloadManagerService.reportError(this.service, task, errorCode, taskId);
		Logger.error(exception);
	}
}
