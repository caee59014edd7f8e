/*
 * Dismisses the dialog, copies the temporary no-hint flag into the stored one, and has the flow
 * send message 5300 instead of the 4900 the cancel handlers use.
 */
package com.nd.android.pandareader.payment;

import android.content.DialogInterface;

import com.nd.android.pandareader.util.AppUtils;

final class ConfirmDownloadClickListener implements DialogInterface.OnClickListener {
	
	final PaymentFlow owner;
	
	ConfirmDownloadClickListener( PaymentFlow flow )
	{
		this.owner = flow;
	}
	
	@Override
	public void onClick( DialogInterface dialog, int which )
	{
		dialog.dismiss();
		
		// keep the "don't ask again" choice made in the dialog
		AppUtils.setPurchaseNoHint( AppUtils.isPurchaseNoHintTmp() );
		
		owner.sendDelayedMessage( 5300 );
	}
}
