/*
 * Starts a download for the share item at the stored row index when the dialog's confirm button is
 * pressed, then closes the dialog.
 */
package com.nd.android.pandareader.shakeshare;

import android.content.DialogInterface;

import com.nd.android.pandareader.download.DownloadData;
import com.nd.android.pandareader.zone.ndaction.ActionRouter;

final class DownloadClickListener implements
		android.content.DialogInterface.OnClickListener {
	final BookItemClickListener parent;
	private final int position;

	DownloadClickListener(BookItemClickListener bookitemclicklistener, int position) {
		super();
		this.parent = bookitemclicklistener;
		this.position = position;
	}

	@Override
	public final void onClick(DialogInterface dialoginterface, int which) {
		// The index is read against the current shareItems at click time, so it must still be in
		// range if the list was reloaded while the dialog was open.
		ShareItem shareItem = this.parent.activity.shareItems
				.get(this.position);
		DownloadData downloaddata = new DownloadData();
		downloaddata.setSourceUrl(shareItem.getThumbnail());
		// The item name is passed as the download name, and the download type is fixed at 13.
		downloaddata.setName(shareItem.getName());
		downloaddata.setDownloadType(13);
		ActionRouter.startDownload(this.parent.activity, downloaddata);
		dialoginterface.dismiss();
	}
}
