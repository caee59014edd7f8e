/*
 * Positive button of the download prompt for the other-shares list: it looks up the book at the
 * stored position in otherItems and starts its download with type 13.
 */
package com.nd.android.pandareader.shakeshare;

import android.content.DialogInterface;

import com.nd.android.pandareader.download.DownloadData;
import com.nd.android.pandareader.zone.ndaction.ActionRouter;

final class ShareListDownloadConfirmListener implements android.content.DialogInterface.OnClickListener
{

	ShareListDownloadConfirmListener(ShareListItemClickListener shareitemclicklistener, int position) {
		
		host = shareitemclicklistener;
		this.position = position;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// The item is read at click time, so otherItems must still have an entry at this position
		// when the dialog is confirmed.
		ShareItem shareitem = host.activity.otherItems
				.get(position);
		DownloadData downloaddata = new DownloadData();
		downloaddata.setSourceUrl(shareitem.getUrl());
		downloaddata.setName(shareitem.getName());
		downloaddata.setDownloadType(13);
		ActionRouter.startDownload(host.activity, downloaddata);
		dialog.dismiss();
	}

	final ShareListItemClickListener host;
	private final int position;
}
