/*
 * Runs when the download library reports a task as finished; what it does depends on
 * service.state. With state 1, it resumes the queue, drops the task from the list, deletes its
 * database record and temp file, and reports onStateChanged. With state 2, it marks the task 3,
 * saves it, reports onResumed and starts the next queued download. With state 3, it marks the task
 * 1, saves it, reports onFailed and resumes the queue. For any known task, it then removes the
 * task from the shared map and resets state to -1.
 */
package com.nd.android.pandareader.download;

import com.nd.android.pandareader.ApplicationInit;
import com.nd.android.pandareader.bookread.ndb.settings.EzineDatabase;
import com.nd.android.pandareaderlib.log.Logger;
import com.nd.net.download.DownloadCompleteListener;
import com.nd.net.download.DownloadController;

import java.io.File;

final class DownloadCompleteCallback implements DownloadCompleteListener {
	final DownloadManagerService service;

	DownloadCompleteCallback(DownloadManagerService service) {
		this.service = service;
	}

	@Override
	public final void onComplete(int taskId) {
		DownloadData task = DownloadManagerService.tasks.get(taskId);
		if (task != null) {
			try {
				switch (this.service.state) {
					case 1:
					{
						DownloadManagerService.resumeTask(ApplicationInit.appContext, this.service.downloadList, this.service.downloadManager);
						this.service.downloadList.remove(task);
						EzineDatabase.deleteDownload(ApplicationInit.appContext, task.getDownloadType(), task.getId(), task.getFilePath());
						// Partial data lives beside the target as "<filePath>.temp", so that file
						// is removed along with the record.
						File tmpFile = new File(task.getFilePath() + ".temp");
						tmpFile.delete();
						if (this.service.callback != null) {
							this.service.callback.onStateChanged(task.getDownloadType(), task.getId());
						}
						break;
					}
					case 2:
					{
						task.setDownloadState(3);
						EzineDatabase.updateDownloadProgress(ApplicationInit.appContext, task);
						if (this.service.callback != null) {
							this.service.callback.onResumed(task.getDownloadType(), task.getId());
						}
						// start the next queued task, if any
						DownloadData nextTask = DownloadManagerService.pollFirstTask(this.service.downloadList);
						if (nextTask != null) {
							DownloadController.getInstance();
							// The next task starts from byte 0 into its own ".temp" file, and is
							// stored under its session id as the task key.
							DownloadController.setStartPosition(0L);
							DownloadController.getInstance();
							String tempPath = nextTask.getFilePath() + ".temp";
							// The session id returned by startDownload becomes the task's key in
							// the shared map, which is how the progress, error and completion
							// callbacks find it later.
							nextTask.setSessionId(DownloadController.startDownload(nextTask.getSourceUrl(), tempPath, false, null, this.service.downloadManager, ApplicationInit.appContext));
							DownloadManagerService.tasks.put(nextTask.getSessionId(), nextTask);
						}
						break;
					}
					case 3:
					{
						task.setDownloadState(1);
						EzineDatabase.updateDownloadProgress(ApplicationInit.appContext, task);
						if (this.service.callback != null) {
							this.service.callback.onFailed(task.getDownloadType(), task.getId());
						}
						DownloadManagerService.resumeTask(ApplicationInit.appContext, this.service.downloadList, this.service.downloadManager);
						break;
					}
				}

			} catch (Exception localException) {
				Logger.error(localException);
			}
			// The task leaves the map and the service state goes back to -1 whatever branch ran,
			// so later events with this id find no task.
			DownloadManagerService.tasks.remove(Integer.valueOf(taskId));
			this.service.state = -1;
		}
	}
}
