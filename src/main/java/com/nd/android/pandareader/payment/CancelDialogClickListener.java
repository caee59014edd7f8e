/*
 * Cancels the dialog, sets both the temporary and the stored no-hint purchase flags to true, then
 * has the flow send message 4900.
 */
package com.nd.android.pandareader.payment;

import android.content.DialogInterface;

import com.nd.android.pandareader.util.AppUtils;

final class CancelDialogClickListener implements DialogInterface.OnClickListener {
	
	final PaymentFlow owner;
	
	CancelDialogClickListener( PaymentFlow flow )
	{
		this.owner = flow;
	}
	
	@Override
	public void onClick( DialogInterface dialog, int which )
	{
		// Uses cancel() rather than dismiss(), so any cancel listener set on the dialog also runs.
		dialog.cancel();
		
		AppUtils.setPurchaseNoHintTmp( true );
		AppUtils.setPurchaseNoHint( true );
		owner.sendDelayedMessage( 4900 );
	}
}
