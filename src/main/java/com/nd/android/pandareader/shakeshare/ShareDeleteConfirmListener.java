/*
 * Positive button of the cancel-share confirmation: it passes the history item's id to the
 * activity's requestWithWaiting and then closes the dialog.
 */
package com.nd.android.pandareader.shakeshare;

import android.content.DialogInterface;

final class ShareDeleteConfirmListener implements android.content.DialogInterface.OnClickListener
{

	ShareDeleteConfirmListener(ShareItemActionDialogListener shareitemactiondialoglistener, ShareHistoryItem sharehistoryitem) {
		
		owner = shareitemactiondialoglistener;
		item = sharehistoryitem;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// The activity is reached through two owner links: first ShareItemActionDialogListener,
		// then ShareItemActionClickListener.
		owner.owner.activity.requestWithWaiting(
				item.getId());
		dialog.dismiss();
	}

	final ShareItemActionDialogListener owner;
	private final ShareHistoryItem item;
}
