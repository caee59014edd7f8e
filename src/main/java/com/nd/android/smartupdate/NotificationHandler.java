/*
 * Draws download or upgrade progress into a status bar notification built by
 * UpdateHelper.createNotificationHandler. Each message is dropped unless UpdateExecutor reports
 * that the flow matching type is active, so a stopped flow no longer changes the notification.
 * what 0 carries an Integer percentage, what 1 removes the notification, and what 2 shows a
 * failure text with an empty bar.
 */
package com.nd.android.smartupdate;

import android.app.Notification;
import android.app.NotificationManager;
import android.os.Handler;
import android.os.Message;

class NotificationHandler extends Handler {

	private final int type;
	private final Notification notification;
	private final int titleId;
	private final String title;
	private final int progressId;
	private final NotificationManager notificationManager;
	private final int notificationId;
	
	NotificationHandler(final int type, final Notification notification, final int titleId, 
			final String title, final int progressId, 
			final NotificationManager notificationManager, final int notificationId) {
		this.type = type;
		this.notification = notification;
		this.titleId = titleId;
		this.title = title;
		this.progressId = progressId;
		this.notificationManager = notificationManager;
		this.notificationId = notificationId;
	}

	@Override
    public void handleMessage(Message msg) {
		// A type other than TYPE_DOWNLOAD or TYPE_UPGRADE leaves this false, so every message is
		// ignored.
		boolean canExecute = false;
		if (type == UpdateHelper.TYPE_DOWNLOAD) {
			canExecute = UpdateExecutor.isDownloadActive();
		} else if (type == UpdateHelper.TYPE_UPGRADE) {
			canExecute = UpdateExecutor.isUpgradeActive();
		}
		if (canExecute) {
        	switch (msg.what) {
        	case 0: // 下载或升级进度变化
        		// msg.obj must be an Integer from 0 to the bar's maximum of 100; unboxing a null
        		// obj would throw.
        		Integer progress = (Integer) msg.obj;
        		notification.contentView.setTextViewText(titleId, title + progress + "%");
                notification.contentView.setProgressBar(progressId, 100, progress, false);
                notificationManager.notify(notificationId, notification);
                // At 100 the notification is posted and then cancelled straight away, so the
                // finished bar does not stay in the status bar.
                if (progress == 100) {
                	notificationManager.cancel(notificationId);
                }
        		break;
        	case 1:
            	notificationManager.cancel(notificationId);
        		break;
        	case 2:
        		notification.contentView.setTextViewText(titleId, title + "失败");
                notification.contentView.setProgressBar(progressId, 100, 0, false);
                notificationManager.notify(notificationId, notification);
        		break;
        	}
		}
    }

}
