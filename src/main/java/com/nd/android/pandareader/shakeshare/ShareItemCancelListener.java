/*
 * Negative button of the download prompt for a random book; it only dismisses the dialog, so no
 * download starts.
 */
package com.nd.android.pandareader.shakeshare;

import android.content.DialogInterface;

final class ShareItemCancelListener implements android.content.DialogInterface.OnClickListener
{

	ShareItemCancelListener(ShareItemClickListener shareitemclicklistener) {
		
		host = shareitemclicklistener;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}

	final ShareItemClickListener host;
}
