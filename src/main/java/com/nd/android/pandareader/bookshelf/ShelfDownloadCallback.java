/*
 * Download-service connection for the bookshelf. After the base onServiceBound runs, it stores the
 * service on the activity and registers the activity's progress listener. A RemoteException is
 * logged rather than thrown.
 */
package com.nd.android.pandareader.bookshelf;

import android.os.RemoteException;

import com.nd.android.pandareader.download.BaseDownloadServiceConnection;
import com.nd.android.pandareaderlib.log.Logger;

final class ShelfDownloadCallback extends BaseDownloadServiceConnection {
	ShelfDownloadCallback(BookShelfActivity context) {
		super();
		this.activity = context;
	}

	final BookShelfActivity activity;

	@Override
	public final void onServiceBound() {
		super.onServiceBound();
		try {
			activity.downloadService = getService();
			activity.downloadService.registerCallback(activity.downloadProgressListener);
		} catch (RemoteException e) {
			Logger.error(e);
		}
	}
}
