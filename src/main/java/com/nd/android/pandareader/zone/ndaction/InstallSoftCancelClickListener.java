/*
 * Negative button of the install-software dialog. It only cancels the dialog and does not touch
 * the action it holds.
 */
package com.nd.android.pandareader.zone.ndaction;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

final class InstallSoftCancelClickListener implements OnClickListener
{
	InstallSoftCancelClickListener(InstallSoftNdAction action)
	{
		this.action = action;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		dialog.cancel();
	}
	final InstallSoftNdAction action; 
}
