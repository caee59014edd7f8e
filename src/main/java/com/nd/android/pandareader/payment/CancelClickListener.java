/*
 * Dismisses the dialog and then has the flow send message 4900, without changing any purchase-hint
 * flag.
 */
package com.nd.android.pandareader.payment;

import android.content.DialogInterface;

final class CancelClickListener implements DialogInterface.OnClickListener {
	
	final PaymentFlow owner;
	
	CancelClickListener( PaymentFlow flow )
	{
		this.owner = flow;
	}
	
	@Override
	public void onClick( DialogInterface dialog, int which )
	{
		dialog.dismiss();
		owner.sendDelayedMessage( 4900 );
	}
}
