/*
 * Positive button of the overwrite prompt: it downloads every selected book it was given,
 * including those whose files already exist, then closes the dialog.
 */
package com.nd.android.pandareader.shakeshare;

import android.content.DialogInterface;

import java.util.ArrayList;

final class ShareOverwriteConfirmListener implements DialogInterface.OnClickListener
{

	ShareOverwriteConfirmListener(ShareDownloadSelectListener sharedownloadselectlistener, ArrayList arraylist) {
		
		host = sharedownloadselectlistener;
		downloads = arraylist;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		host.activity.downloadBooks(downloads);
		dialog.dismiss();
	}

	final ShareDownloadSelectListener host;
	private final ArrayList downloads;
}
