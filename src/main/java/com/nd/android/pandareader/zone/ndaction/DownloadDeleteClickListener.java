package com.nd.android.pandareader.zone.ndaction;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

import com.nd.android.pandareader.bookread.ndb.settings.EzineDatabase;
import com.nd.android.pandareader.download.DownloadData;

/**
 * Sets download state 2 on the download, records it in the database, then opens it; the record is stored
 * before the open.
 */
final class DownloadDeleteClickListener implements OnClickListener {
	DownloadDeleteClickListener(DownloadNdAction action, DownloadData data) {
		this.action = action;
		this.downloadData = data;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
		downloadData.setDownloadState( 2);
		EzineDatabase.insertDownloadRecord(action.getActivity(), downloadData);
		downloadData.openDownloaded();
	}

	final DownloadNdAction action;
    private final DownloadData downloadData;
}
