/*
 * Starts one app download in the background. It builds the service's progress notification at 0%,
 * records the notification id in PushAppDownloadService.progressMap and posts the notification. It
 * then hands the transfer to NetworkClients with an AppDownloadCallback. The download targets
 * filePath plus ".temp". The notification and its RemoteViews are stored on the service, so every
 * task replaces the same shared instances.
 */
package com.nd.android.pandareader.common;

import android.app.Notification;
import android.app.NotificationManager;
import android.os.AsyncTask;
import android.widget.RemoteViews;

import com.nd.android.pandareader.download.NetworkClients;
import com.nd.android.wscc.R;

import java.io.File;

final class AppDownloadTask extends AsyncTask {
	AppDownloadTask(PushAppDownloadService service, int notificationId, String appName, String filePath, String url, String href) {
		this.service = service;
		this.notificationId = notificationId;
		this.appName = appName;
		this.filePath = filePath;
		this.url = url;
		this.href = href;
	}

	@Override
	protected final Object doInBackground(Object[] paramArrayOfObject) {
		// An id already present in progressMap means a download for that notification is under
		// way, so a second start returns at once without touching the notification.
		if (PushAppDownloadService.progressMap.containsKey(Integer.valueOf(this.notificationId)))
			return Integer.valueOf(0);
		PushAppDownloadService.notificationManager = ((NotificationManager) this.service.getSystemService("notification"));
		this.service.notification = new Notification();
		this.service.remoteViews = new RemoteViews(this.service.getPackageName(), R.layout.app_dowmload_notification_layout);
		this.service.notification.icon = android.R.drawable.stat_sys_download;
		this.service.notification.tickerText = (this.appName + "开始下载");
		this.service.remoteViews.setTextViewText(R.id.title, this.appName + "正在下载");
		this.service.remoteViews.setImageViewResource(R.id.image, android.R.drawable.stat_sys_download);
		this.service.remoteViews.setProgressBar(R.id.progressBar, 100, 0, false);
		this.service.remoteViews.setTextViewText(R.id.precent, "0%");
		this.service.notification.contentView = this.service.remoteViews;
		this.service.notification.contentIntent = this.service.createCancelIntent(this.notificationId);
		// Storing 0 before notify marks the id as busy and gives DownloadHandler's progress-update
		// case a value to read.
		PushAppDownloadService.progressMap.put(Integer.valueOf(this.notificationId), Integer.valueOf(0));
		PushAppDownloadService.notificationManager.notify(this.notificationId, this.service.notification);
		File file = new File(this.filePath + ".temp");
		if (!super.isCancelled())
			NetworkClients.getInstance().downloadFile(this.url, this.filePath + ".temp", false, new AppDownloadCallback(this, this.notificationId, this.filePath, this.appName, this.href, this.url, file), -1);
		return Integer.valueOf(0);
	}

	@Override
	protected final void onPostExecute(Object paramArrayOfObject) {
	}

	final PushAppDownloadService service;
	private final int notificationId;
	private final String appName;
	private final String filePath;
	private final String url;
	private final String href;
}
