/*
 * Handles events for the one repeat download that starts after the first attempt fails, and checks
 * cancellation through the parent's task. It behaves like AppDownloadCallback except on error: the
 * service is told the download failed and is handed the temp file, with no further retry.
 */
package com.nd.android.pandareader.common;

import com.nd.android.pandareader.download.DownloadCallback;

import java.io.File;

final class AppDownloadRetryCallback extends DownloadCallback {
	AppDownloadRetryCallback(AppDownloadCallback parent, int notificationId, String filePath, String appName, String href, File tempFile) {
		this.parent = parent;
		this.notificationId = notificationId;
		this.filePath = filePath;
		this.appName = appName;
		this.href = href;
		this.tempFile = tempFile;
	}

	@Override
	public final void onComplete(Object paramObject, String paramString) {
		if (!this.parent.task.isCancelled())
			this.parent.task.service.notifyDownloadStart(this.filePath, this.notificationId, this.appName, this.href);
	}

	@Override
	public final void onError(int paramInt, Exception paramException) {
		// A second failure ends the download; notifyFailed receives tempFile, the same ".temp"
		// path that both attempts wrote to.
		if (!this.parent.task.isCancelled())
			this.parent.task.service.notifyFailed(this.notificationId, this.appName, this.tempFile);
	}

	@Override
	public final void onProgress(int paramInt) {
		super.onProgress(paramInt);
		PushAppDownloadService.notificationIds.put(Integer.valueOf(this.notificationId), Integer.valueOf(paramInt));
	}

	@Override
	public final void onStart(int paramInt) {
		if (!this.parent.task.isCancelled() && paramInt % 10 == 0)
			this.parent.task.service.notifyProgress(this.notificationId, paramInt / 10, this.appName);
	}

	final AppDownloadCallback parent;
	private final int notificationId;
	private final String filePath;
	private final String appName;
	private final String href;
	private final File tempFile;
}
