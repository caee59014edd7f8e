/*
 * Negative button of the cancel-share confirmation dialog; it only closes the dialog, so no cancel
 * request is sent.
 */
package com.nd.android.pandareader.shakeshare;

import android.content.DialogInterface;

final class ShareDeleteCancelListener implements android.content.DialogInterface.OnClickListener
{

	ShareDeleteCancelListener(ShareItemActionDialogListener shareitemactiondialoglistener) {
		
		owner = shareitemactiondialoglistener;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}

	final ShareItemActionDialogListener owner;
}
