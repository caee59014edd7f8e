/*
 * Negative button of the overwrite prompt built by ShareDownloadSelectListener: it still downloads
 * the books it was given, then closes the dialog.
 */
package com.nd.android.pandareader.shakeshare;

import android.content.DialogInterface;

import java.util.ArrayList;

final class ShareCancelDownloadListener implements DialogInterface.OnClickListener
{

	ShareCancelDownloadListener(ShareDownloadSelectListener sharedownloadselectlistener, ArrayList arraylist) {
		
		host = sharedownloadselectlistener;
		downloads = arraylist;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// The list passed in holds the selected books whose files were missing, so existing files
		// are not downloaded again.
		host.activity.downloadBooks(downloads);
		dialog.dismiss();
	}

	final ShareDownloadSelectListener host;
	private final ArrayList downloads;
}
