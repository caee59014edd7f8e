/*
 * Service connection, held together with a DownloadChoiceListener, that registers the DownloadData
 * for data callbacks as soon as the download service is bound. A RemoteException is only logged,
 * so the caller is never told the registration failed.
 */
package com.nd.android.pandareader.zone.ndaction;

import android.os.RemoteException;

import com.nd.android.pandareader.download.DownloadData;
import com.nd.android.pandareader.download.BaseDownloadServiceConnection;
import com.nd.android.pandareaderlib.log.Logger;

final class DownloadRetryTask extends BaseDownloadServiceConnection{

	DownloadRetryTask(DownloadChoiceListener action, DownloadData data){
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

	final DownloadChoiceListener action;
    private final DownloadData downloadData;
}
