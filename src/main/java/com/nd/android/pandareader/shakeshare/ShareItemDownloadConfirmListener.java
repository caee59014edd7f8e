package com.nd.android.pandareader.shakeshare;

import android.content.DialogInterface;

import com.nd.android.pandareader.download.DownloadData;
import com.nd.android.pandareader.zone.ndaction.ActionRouter;

/**
 * Starts a download of the random book at the stored position.
 */
final class ShareItemDownloadConfirmListener implements android.content.DialogInterface.OnClickListener
{

	ShareItemDownloadConfirmListener(ShareItemClickListener shareitemclicklistener, int position) {
		
		host = shareitemclicklistener;
		this.position = position;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// Re-reads the list at click time; if randomBooks shrank in the meantime, get may throw.
		ShareItem shareitem = host.activity.randomBooks
				.get(position);
		DownloadData downloaddata = new DownloadData();
		// The item URL goes into the source URL field and the name into the name field, with 13 as
		// the download type; the same mapping is used in the other download-confirm listeners.
		downloaddata.setSourceUrl(shareitem.getUrl());
		downloaddata.setName(shareitem.getName());
		downloaddata.setDownloadType(13);
		ActionRouter
				.startDownload(host.activity, downloaddata);
		dialog.dismiss();
	}

	final ShareItemClickListener host;
	private final int position;
}
