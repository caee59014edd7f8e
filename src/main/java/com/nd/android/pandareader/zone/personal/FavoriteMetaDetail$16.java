package com.nd.android.pandareader.zone.personal;

import android.content.DialogInterface;

class FavoriteMetaDetail$16 implements DialogInterface.OnClickListener
{
	final FavoriteMetaDetail detail;
	
	FavoriteMetaDetail$16(FavoriteMetaDetail detail)
	{
		this.detail = detail;
	}
	
	/**
	 * Dismisses the dialog with cancel, so any cancel listener on it also runs.
	 */
	public void onClick(DialogInterface paramDialogInterface, int paramInt)
	{
		paramDialogInterface.cancel();
	}
}
