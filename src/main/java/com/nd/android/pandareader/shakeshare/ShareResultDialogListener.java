/*
 * Confirm button of the error dialog shown by ShareResultHandler for message 0; it only dismisses
 * the dialog.
 */
package com.nd.android.pandareader.shakeshare;

import android.content.DialogInterface;

final class ShareResultDialogListener implements DialogInterface.OnClickListener
{

	ShareResultDialogListener(ShareResultHandler shareresulthandler) {
		
		host = shareresulthandler;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {		
		dialog.dismiss();
	}

	final ShareResultHandler host;
}
