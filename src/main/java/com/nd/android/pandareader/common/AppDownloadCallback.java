/*
 * Receives events for the first attempt to download an app into its ".temp" file and passes them
 * to the owning task's service, unless the task has been cancelled. An error restarts the same
 * download once, with an AppDownloadRetryCallback that reports failure instead of retrying again.
 * Progress values are also stored in PushAppDownloadService.notificationIds under this
 * notification id.
 */
package com.nd.android.pandareader.common;

import com.nd.android.pandareader.download.DownloadCallback;
import com.nd.android.pandareader.download.NetworkClients;

import java.io.File;

final class AppDownloadCallback extends DownloadCallback {
	AppDownloadCallback(AppDownloadTask task, int notificationId, String filePath, String appName, String href, String url, File tempFile) {
		this.task = task;
		this.notificationId = notificationId;
		this.filePath = filePath;
		this.appName = appName;
		this.href = href;
		this.url = url;
		this.tempFile = tempFile;
	}

	@Override
	public final void onComplete(Object paramObject, String paramString) {
		if (!this.task.isCancelled())
			this.task.service.notifyDownloadStart(this.filePath, this.notificationId, this.appName, this.href);
	}

	@Override
	public final void onError(int paramInt, Exception paramException) {
		if (!this.task.isCancelled())
			NetworkClients.getInstance().downloadFile(this.url, this.filePath + ".temp", false, new AppDownloadRetryCallback(this, this.notificationId, this.filePath, this.appName, this.href, this.tempFile), -1);
	}

	@Override
	public final void onProgress(int paramInt) {
		super.onProgress(paramInt);
		PushAppDownloadService.notificationIds.put(Integer.valueOf(this.notificationId), Integer.valueOf(paramInt));
	}

	@Override
	public final void onStart(int paramInt) {
		// Only values divisible by 10 reach the service, and they arrive divided by 10: a value of
		// 50 is passed on as 5, while 47 is dropped.
		if (!this.task.isCancelled() && paramInt % 10 == 0)
			this.task.service.notifyProgress(this.notificationId, paramInt / 10, this.appName);
	}

	final AppDownloadTask task;
	private final int notificationId;
	private final String filePath;
	private final String appName;
	private final String href;
	private final String url;
	private final File tempFile;
}
