/*
 * Once the download service is bound, stores its binder interface in DownloadManager.serviceBinder
 * and registers the manager's updateListener there, so state and progress callbacks reach the
 * screen; a RemoteException during registration is only logged.
 */
package com.nd.android.pandareader.download;

import android.os.RemoteException;

import com.nd.android.pandareaderlib.log.Logger;

final class DownloadServiceConnector extends BaseDownloadServiceConnection {
	final DownloadManager downloadManager;
	
	DownloadServiceConnector(DownloadManager inner) {
		downloadManager = inner;
	}

	@Override
	public final void onServiceBound() {
		super.onServiceBound();
		
		try {
			downloadManager.serviceBinder = getService();
			downloadManager.serviceBinder.registerCallback(downloadManager.updateListener);
		} catch (RemoteException e) {
			Logger.error(e);
		}
	}
}
