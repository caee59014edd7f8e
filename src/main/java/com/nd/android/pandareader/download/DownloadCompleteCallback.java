package com.nd.android.pandareader.download;

import com.nd.android.pandareader.ApplicationInit;
import com.nd.android.pandareader.bookread.ndb.settings.EzineDatabase;
import com.nd.android.pandareaderlib.log.Logger;
import com.nd.net.download.DownloadCompleteListener;
import com.nd.net.download.SettingsStore;

import java.io.File;

/**
 * Acts on the end of a download task according to the state the service was in: 1 cancel, 2
 * finished, 3 failed.
 */
final class DownloadCompleteCallback implements DownloadCompleteListener {
	final DownloadManagerService service;

	DownloadCompleteCallback(DownloadManagerService paramDownloadManagerService) {
		this.service = paramDownloadManagerService;
	}

	@Override
	public final void onComplete(int paramInt) {
		DownloadData tmpDownloadData1 = (DownloadData) DownloadManagerService.tasks.get(paramInt);
		if (tmpDownloadData1 != null) {
			try {
				switch (this.service.state) {
					case 1:
					{
						// Cancel: the queue resumes, then the record and the partial ".temp" file
						// are deleted.
						DownloadManagerService.resumeTask(ApplicationInit.appContext, this.service.downloadList, this.service.downloadManager);
						this.service.downloadList.remove(tmpDownloadData1);
						EzineDatabase.deleteDownload(ApplicationInit.appContext, tmpDownloadData1.getPriority(), tmpDownloadData1.getChannel(), tmpDownloadData1.getUrl());
						File tmpFile = new File(tmpDownloadData1.getUrl() + ".temp");
						tmpFile.delete();
						if (this.service.callback != null) {
							this.service.callback.onStateChanged(tmpDownloadData1.getPriority(), tmpDownloadData1.getChannel());
						}
						break;
					}
					case 2:
					{
						tmpDownloadData1.setPriority(3);
						EzineDatabase.updateDownloadProgress(ApplicationInit.appContext, tmpDownloadData1);
						if (this.service.callback != null) {
							this.service.callback.onResumed(tmpDownloadData1.getPriority(), tmpDownloadData1.getChannel());
						}
						// start the next queued task, if any
						DownloadData tmpDownloadData2 = DownloadManagerService.pollFirstTask(this.service.downloadList);
						if (tmpDownloadData2 != null) {
							SettingsStore.getInstance();
							// The next task starts from byte 0 into its own ".temp" file, and is
							// stored under its retry count as the task key.
							SettingsStore.setStartPosition(0L);
							SettingsStore.getInstance();
							String str2 = tmpDownloadData2.getUrl() + ".temp";
							tmpDownloadData2.setRetryCount(SettingsStore.startDownload(tmpDownloadData2.getMimeType(), str2, false, null, this.service.downloadManager, ApplicationInit.appContext));
							DownloadManagerService.tasks.put(tmpDownloadData2.getRetryCount(), tmpDownloadData2);
						}
						break;
					}
					case 3:
					{
						tmpDownloadData1.setPriority(1);
						EzineDatabase.updateDownloadProgress(ApplicationInit.appContext, tmpDownloadData1);
						if (this.service.callback != null) {
							this.service.callback.onFailed(tmpDownloadData1.getPriority(), tmpDownloadData1.getChannel());
						}
						DownloadManagerService.resumeTask(ApplicationInit.appContext, this.service.downloadList, this.service.downloadManager);
						break;
					}
				}

			} catch (Exception localException) {
				Logger.error(localException);
			}
			// Runs even after an exception, so the finished id never stays in the task map and the
			// state resets to -1.
			DownloadManagerService.tasks.remove(Integer.valueOf(paramInt));
			this.service.state = -1;
		}
	}
}
