/*
 * Confirm button of the recharge prompt shown by RechargePandaCoinHandler. It dismisses the
 * dialog, then starts the recharge for the handler's action.
 */
package com.nd.android.pandareader.zone.ndaction;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

final class RechargeRetryClickListener implements OnClickListener
{
	RechargeRetryClickListener(RechargePandaCoinHandler handler)
	{
		this.handler = handler;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		dialog.dismiss();
		RechargePandaCoinNdAction.startRecharge(handler.action);
	} 
	final RechargePandaCoinHandler handler;
}
