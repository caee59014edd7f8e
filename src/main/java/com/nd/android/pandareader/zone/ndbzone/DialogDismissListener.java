/*
 * Dismisses the dialog when any of its buttons is clicked, whichever button it was.
 */
package com.nd.android.pandareader.zone.ndbzone;

import android.content.DialogInterface;

final class DialogDismissListener implements DialogInterface.OnClickListener 
{
	final MagazineOnlineActivity activity;
	
    DialogDismissListener(MagazineOnlineActivity activity) 
    {
    	this.activity = activity;
    }

	@Override
	public void onClick(DialogInterface dialog, int which) 
	{
		dialog.dismiss();
	}
}
