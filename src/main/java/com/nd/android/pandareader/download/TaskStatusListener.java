/*
 * Handles a session's task status. Status 0 starts a PrepareDownloadTask for the registered task,
 * and any other status goes to reportError. The session is then released in DownloadController in
 * every case, even when no task is registered for it.
 */
package com.nd.android.pandareader.download;

import com.nd.net.download.DownloadController;
import com.nd.network.download.TaskStatusCallback;

final class TaskStatusListener implements TaskStatusCallback {
	final DownloadManagerService downloadService;
	
	TaskStatusListener(DownloadManagerService inner) {
		downloadService = inner;
	}

	@Override
	public final void onTaskStatus(int sessionId, int taskstatus) {
		final DownloadData task=DownloadManagerService.tasks.get(sessionId);
		
		if (task != null) {
			if (taskstatus == 0) {
				new PrepareDownloadTask(this, task, sessionId).execute(new String[0]);
			} else {
				DownloadManagerService.reportError(downloadService, task, taskstatus, sessionId);
			}
		}

		DownloadController.getInstance();
		DownloadController.releaseSession(sessionId);
	}
}
