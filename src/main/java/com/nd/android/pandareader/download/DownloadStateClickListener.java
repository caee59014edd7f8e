/*
 * Click handler for a row's state icon. The icon's view id holds the row position, which indexes
 * DownloadManager.downloads, and that task's current state decides which service binder call is
 * made.
 */
package com.nd.android.pandareader.download;

import android.os.RemoteException;
import android.view.View;

import com.nd.android.pandareaderlib.log.Logger;

final class DownloadStateClickListener implements View.OnClickListener {
	final DownloadManager downloadManager;
	
	DownloadStateClickListener(DownloadManager inner) {
		downloadManager = inner;
	}

	@Override
	public final void onClick(View src) {
		int id = src.getId();
		int filesize= downloadManager.downloads.get(id).getDownloadState();
		DownloadData data = downloadManager.downloads.get(id);
		
		try {
			// State 0 pauses, 1 re-adds and 3 resumes the task; any other state does nothing.
			switch (filesize) {
			case 0:
				downloadManager.serviceBinder.pauseTask(data.getDownloadType(), data.getId());
				break;
			
			case 1:
				downloadManager.serviceBinder.addTask(data.getDownloadType(), data.getId(), data.getName(), data.getSourceUrl());
				break;
			
			case 3:
				downloadManager.serviceBinder.resumeTask(data.getDownloadType(), data.getId());
				break;
			}
		} catch (RemoteException e) {
			Logger.error(e);
		}
	}
}
