/*
 * Negative button of the item action menu opened by ShareItemActionClickListener; it only
 * dismisses the dialog, so neither download nor cancel-share runs.
 */
package com.nd.android.pandareader.shakeshare;

import android.content.DialogInterface;

final class ShareItemActionCancelListener implements android.content.DialogInterface.OnClickListener
{

	ShareItemActionCancelListener(ShareItemActionClickListener shareitemactionclicklistener) {
		
		owner = shareitemactionclicklistener;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}

	final ShareItemActionClickListener owner;
}
