/*
 * Service connection that registers the given DownloadData for data callbacks once the download
 * manager service is bound. A RemoteException from that registration is logged and not rethrown,
 * so binding still counts as complete.
 */
package com.nd.android.pandareader.zone.ndaction;

import android.os.RemoteException;

import com.nd.android.pandareader.download.DownloadData;
import com.nd.android.pandareader.download.BaseDownloadServiceConnection;
import com.nd.android.pandareaderlib.log.Logger;

final class DownloadRetryCallback extends BaseDownloadServiceConnection {
	DownloadRetryCallback(DownloadNdAction action, DownloadData data){
		this.action = action;
		this.downloadData = data;
	}
	
	@Override
	public void onServiceBound() {
		try {
			this.getService().registerDataCallback(downloadData);
		} catch (RemoteException e) {
			Logger.error(e);
		}
	}

	final DownloadNdAction action;
    private final DownloadData downloadData;
}
