package com.nd.android.pandareader.zone.ndaction;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

/**
 * Button listener that only closes the dialog it belongs to.
 */
final class WXEntryDismissClickListener implements OnClickListener
{
	WXEntryDismissClickListener(WXEntryNdAction action)
	{
		this.action = action;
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
		dialog.dismiss();
	}
	
	final WXEntryNdAction action;
}
