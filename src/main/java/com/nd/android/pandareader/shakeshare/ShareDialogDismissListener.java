/*
 * Negative button of the download prompt for a share history item; it only dismisses the dialog,
 * so no download starts.
 */
package com.nd.android.pandareader.shakeshare;

import android.content.DialogInterface;

final class ShareDialogDismissListener implements android.content.DialogInterface.OnClickListener
{

	ShareDialogDismissListener(ShareItemActionDialogListener shareitemactiondialoglistener) {
		
		owner = shareitemactiondialoglistener;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}

	final ShareItemActionDialogListener owner;
}
