/*
 * Applies download status messages on the handler's looper: what selects the case, arg1 carries
 * the notification id, and obj carries either a toast text or, for a finished download, the file
 * path without extension. Each case updates the service's shared RemoteViews and notification or
 * shows a toast. Ending cases remove the id from PushAppDownloadService.progressMap, so
 * AppDownloadTask can start that id again.
 */
package com.nd.android.pandareader.common;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.nd.android.wscc.R;

import java.io.File;

final class DownloadHandler extends Handler {
	public DownloadHandler(PushAppDownloadService service, Looper looper, Context context) {
		super(looper);
		this.service = service;
		this.context = context;
	}

	@Override
	public final void handleMessage(Message msg) {
		super.handleMessage(msg);
		if (msg != null) {
			File tempFile;

			File apkFile;
			switch (msg.what) {
			case 0: {
				Toast.makeText(this.context, msg.obj.toString(), Toast.LENGTH_SHORT).show();
				PushAppDownloadService.progressMap.remove(Integer.valueOf(msg.arg1));
				break;
			}
			case PushAppDownloadService.MSG_PROGRESS_START: {
				String href = msg.getData().getString("href");
				if (!TextUtils.isEmpty(href))
					this.service.requestActionData(href);
				this.service.remoteViews.setTextViewText(R.id.title, msg.getData().getString("name") + "下载完成");
				this.service.remoteViews.setImageViewResource(R.id.image, android.R.drawable.stat_sys_download);
				this.service.remoteViews.setProgressBar(R.id.progressBar, 100, 100, false);
				this.service.remoteViews.setTextViewText(R.id.precent, "100%");
				this.service.notification.contentView = this.service.remoteViews;
				this.service.notification.contentIntent = this.service.createCancelIntent(msg.arg1);
				PushAppDownloadService.notificationManager.notify(msg.arg1, this.service.notification);
				PushAppDownloadService.progressMap.remove(Integer.valueOf(msg.arg1));
				PushAppDownloadService.notificationManager.cancel(msg.arg1);
				// obj holds the path without an extension: for "/x/app" the download sits at
				// "/x/app.temp" and is renamed to "/x/app.apk" before installApk gets that name
				// and the service's tempDir.
				String filePath = (String) msg.obj;
				tempFile = new File(filePath + ".temp");
				apkFile = new File(filePath + ".apk");
				// Install runs only when the temp file exists; if it is missing, the notification
				// has already been cancelled and nothing else happens.
				if (tempFile.exists()) {
					tempFile.renameTo(apkFile);
					this.service.installApk(filePath + ".apk", this.service.tempDir);
					PushAppDownloadService.notificationManager.cancel(msg.arg1);
				}
				break;
			}
			case PushAppDownloadService.MSG_PROGRESS_UPDATE:
				// Progress comes from progressMap for arg1, not from the message itself; with no
				// entry for that id, get returns null and the unboxing throws.
				int progress = PushAppDownloadService.progressMap.get(Integer.valueOf(msg.arg1)).intValue();
				this.service.remoteViews.setTextViewText(R.id.title, msg.getData().getString("name") + "正在下载");
				this.service.remoteViews.setImageViewResource(R.id.image, android.R.drawable.stat_sys_download);
				this.service.remoteViews.setProgressBar(R.id.progressBar, 100, progress, false);
				this.service.remoteViews.setTextViewText(R.id.precent, progress + "%");
				this.service.notification.contentView = this.service.remoteViews;
				this.service.notification.contentIntent = this.service.createCancelIntent(msg.arg1);
				PushAppDownloadService.notificationManager.notify(msg.arg1, this.service.notification);
				break;
			case PushAppDownloadService.MSG_PROGRESS_FAILED:
				Toast.makeText(this.context, msg.obj.toString(), Toast.LENGTH_SHORT).show();
				PushAppDownloadService.progressMap.remove(Integer.valueOf(msg.arg1));
				PushAppDownloadService.notificationManager.cancel(msg.arg1);
				break;
			default:
				break;
			}
		}
	}

	final PushAppDownloadService service;
	private Context context;
}
