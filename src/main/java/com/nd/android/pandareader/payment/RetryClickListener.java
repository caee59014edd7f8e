/*
 * Has the flow send message 5300 and then dismisses the dialog, leaving the no-hint flags
 * unchanged.
 */
package com.nd.android.pandareader.payment;

import android.content.DialogInterface;

final class RetryClickListener implements DialogInterface.OnClickListener {
	
	final PaymentFlow owner;
	
	RetryClickListener( PaymentFlow flow )
	{
		this.owner = flow;
	}
	
	@Override
	public void onClick( DialogInterface dialog, int which )
	{
		owner.sendDelayedMessage( 5300 );
		dialog.dismiss();
	}
}
