/*
 * Positive button of the download prompt for a share history item: it builds a DownloadData from
 * the item's URL and name and hands it to ActionRouter.startDownload.
 */
package com.nd.android.pandareader.shakeshare;

import android.content.DialogInterface;

import com.nd.android.pandareader.download.DownloadData;
import com.nd.android.pandareader.zone.ndaction.ActionRouter;

final class ShareDownloadConfirmListener implements android.content.DialogInterface.OnClickListener
{

	ShareDownloadConfirmListener(ShareItemActionDialogListener shareitemactiondialoglistener, ShareHistoryItem sharehistoryitem) {
		
		owner = shareitemactiondialoglistener;
		item = sharehistoryitem;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		DownloadData downloaddata = new DownloadData();
		downloaddata.setSourceUrl(item.getUrl());
		downloaddata.setName(item.getName());
		// Type 13 is the same value the other download paths in this package use.
		downloaddata.setDownloadType(13);
		// owner.owner.activity walks from the dialog listener to the item click listener to the
		// activity, which serves as the context for the download.
		ActionRouter
				.startDownload(owner.owner.activity, downloaddata);
		dialog.dismiss();
	}

	final ShareItemActionDialogListener owner;
	private final ShareHistoryItem item;
}
