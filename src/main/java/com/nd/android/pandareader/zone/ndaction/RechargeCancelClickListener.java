/*
 * Negative button of the recharge prompt. It only cancels the dialog.
 */
package com.nd.android.pandareader.zone.ndaction;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

final class RechargeCancelClickListener implements OnClickListener
{
	RechargeCancelClickListener(RechargePandaCoinNdAction action)
	{
		this.action = action;
    }

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		dialog.cancel();
	}
	final RechargePandaCoinNdAction action; 
}
