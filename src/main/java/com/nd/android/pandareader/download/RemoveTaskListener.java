/*
 * Dialog button handler that cancels the task at row DownloadManager.count, set by
 * ListItemClickListener, through the service binder's cancelTask. Any exception, such as an
 * out-of-range index or a null binder, is logged rather than thrown.
 */
package com.nd.android.pandareader.download;

import android.content.DialogInterface;

import com.nd.android.pandareaderlib.log.Logger;

final class RemoveTaskListener implements DialogInterface.OnClickListener {
	final DownloadManager downloadManager;
	
	RemoveTaskListener(DownloadManager inner) {
		downloadManager = inner;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		try {
			int priority=downloadManager.downloads.get(downloadManager.count).getDownloadType();
			String url=downloadManager.downloads.get(downloadManager.count).getId();
			downloadManager.serviceBinder.cancelTask(priority, url);
		} catch (Exception e) {
			Logger.error(e);
		}
	}
}
