package com.nd.android.pandareader.common;

import com.nd.android.pandareader.download.DownloadCallback;
import com.nd.android.pandareader.download.DownloadManager2;

import java.io.File;

final class AppDownloadCallback extends DownloadCallback {
	AppDownloadCallback(AppDownloadTask paramAppDownloadTask, int paramInt, String paramString1, String paramString2, String paramString3, String paramString4, File paramFile) {
		this.task = paramAppDownloadTask;
		this.notificationId = paramInt;
		this.appName = paramString1;
		this.filePath = paramString2;
		this.url = paramString3;
		this.backupUrl = paramString4;
		this.tempFile = paramFile;
	}

	@Override
	public final void onComplete(Object paramObject, String paramString) {
		if (!this.task.isCancelled())
			this.task.service.notifyDownloadStart(this.appName, this.notificationId, this.filePath, this.url);
	}

	@Override
	public final void onError(int paramInt, Exception paramException) {
		if (!this.task.isCancelled())
			DownloadManager2.getInstance().downloadFile(this.backupUrl, this.appName + ".temp", false, new AppDownloadRetryCallback(this, this.notificationId, this.appName, this.filePath, this.url, this.tempFile), -1);
	}

	@Override
	public final void onProgress(int paramInt) {
		super.onProgress(paramInt);
		PushAppDownloadService.notificationIds.put(Integer.valueOf(this.notificationId), Integer.valueOf(paramInt));
	}

	@Override
	public final void onStart(int paramInt) {
		if (!this.task.isCancelled() && paramInt % 10 == 0)
			this.task.service.notifyProgress(this.notificationId, paramInt / 10, this.filePath);
	}

	final AppDownloadTask task;
	private final int notificationId;
	private final String appName;
	private final String filePath;
	private final String url;
	private final String backupUrl;
	private final File tempFile;
}
