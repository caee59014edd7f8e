/*
 * Has the flow send message 5200 and then dismisses the dialog, in that order.
 */
package com.nd.android.pandareader.payment;

import android.content.DialogInterface;

final class PaymentCodeClickListener implements DialogInterface.OnClickListener {
	
	final PaymentFlow owner;
	
	PaymentCodeClickListener( PaymentFlow flow )
	{
		this.owner = flow;
	}
	
	@Override
	public void onClick( DialogInterface dialog, int which )
	{
		owner.sendDelayedMessage( 5200 );
		dialog.dismiss();
	}
}
