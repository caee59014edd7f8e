package com.nd.android.pandareader.common;

import com.nd.android.pandareader.download.DownloadCallback;

import java.io.File;

final class AppDownloadRetryCallback extends DownloadCallback {
	AppDownloadRetryCallback(AppDownloadCallback paramAppDownloadCallback, int paramInt, String paramString1, String paramString2, String paramString3, File paramFile) {
		this.parent = paramAppDownloadCallback;
		this.notificationId = paramInt;
		this.appName = paramString1;
		this.filePath = paramString2;
		this.url = paramString3;
		this.tempFile = paramFile;
	}

	@Override
	public final void onComplete(Object paramObject, String paramString) {
		if (!this.parent.task.isCancelled())
			this.parent.task.service.notifyDownloadStart(this.appName, this.notificationId, this.filePath, this.url);
	}

	@Override
	public final void onError(int paramInt, Exception paramException) {
		if (!this.parent.task.isCancelled())
			this.parent.task.service.notifyFailed(this.notificationId, this.filePath, this.tempFile);
	}

	@Override
	public final void onProgress(int paramInt) {
		super.onProgress(paramInt);
		PushAppDownloadService.notificationIds.put(Integer.valueOf(this.notificationId), Integer.valueOf(paramInt));
	}

	@Override
	public final void onStart(int paramInt) {
		if (!this.parent.task.isCancelled() && paramInt % 10 == 0)
			this.parent.task.service.notifyProgress(this.notificationId, paramInt / 10, this.filePath);
	}

	final AppDownloadCallback parent;
	private final int notificationId;
	private final String appName;
	private final String filePath;
	private final String url;
	private final File tempFile;
}
