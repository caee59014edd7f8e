/*
 * Service connection used by DownloadOpenClickListener when binding DownloadManagerService. After
 * binding, it registers the DownloadData for data callbacks, and a RemoteException is logged
 * instead of propagated.
 */
package com.nd.android.pandareader.zone.ndaction;

import android.os.RemoteException;

import com.nd.android.pandareader.download.DownloadData;
import com.nd.android.pandareader.download.BaseDownloadServiceConnection;
import com.nd.android.pandareaderlib.log.Logger;

final class DownloadServiceCallback extends BaseDownloadServiceConnection
{

	/**
	 * Built only in the extension 12, 14 or 15 path, when the activity is not a
	 * TextViewerActivity.
	 */
	DownloadServiceCallback(DownloadOpenClickListener listener, DownloadData downloadData) {
		this.listener = listener;
		this.downloadData = downloadData;
	}

	/* (non-Javadoc)
	 * @see com.nd.android.pandareader.download.BaseDownloadServiceConnection#onServiceBound()
	 */
	@Override
	public void onServiceBound() {
		try {
			getService().registerDataCallback(downloadData);
		} catch (RemoteException e) {
			Logger.error(e);
		}
	}

	final DownloadOpenClickListener listener;
    private final DownloadData downloadData;
}
