/*
 * When onFinished runs, its only effect is to have the flow send message 4900.
 */
package com.nd.android.pandareader.payment;

import com.nd.android.pandareader.zone.purchase.CompletionCallback;

final class PaymentAbortCallback implements CompletionCallback {
	
	final PaymentFlow owner;
	
	PaymentAbortCallback( PaymentFlow flow )
	{
		this.owner = flow;
	}
	
	@Override
	public void onFinished( )
	{
		owner.sendDelayedMessage( 4900 );
	}
}
