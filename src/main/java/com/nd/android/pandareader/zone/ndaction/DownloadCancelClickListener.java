package com.nd.android.pandareader.zone.ndaction;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

import com.nd.android.pandareader.download.DownloadData;

/**
 * Cancel button that closes the dialog and then opens the already downloaded item.
 */
final class DownloadCancelClickListener implements OnClickListener
{
	DownloadCancelClickListener(DownloadNdAction action, DownloadData data)
	{
		this.action = action;
		this.downloadData = data;
	} 
	/**
	 * This method will be invoked when a button in the dialog is clicked.
	 *
	 * @param dialog The dialog that received the click.
	 * @param which  The button that was clicked (e.g.
	 *               {@link android.content.DialogInterface#BUTTON1}) or the
	 *               position of the item clicked.
	 */
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
		downloadData.openDownloaded();
	}
	
	final DownloadNdAction action;
    private final DownloadData downloadData;
}
