/*
 * Task form of the cancel path: execute dismisses the flow's dialog when present, sets both
 * no-hint flags to true and has the flow send message 4900.
 */
package com.nd.android.pandareader.payment;

import com.nd.android.pandareader.util.AppUtils;
import com.nd.android.pandareader.zone.purchase.Task;

final class CancelPaymentCallback implements Task {
	
	final PaymentFlow owner;
	
	CancelPaymentCallback( PaymentFlow flow )
	{
		this.owner = flow;
	}
	
	@Override
	public void execute( )
	{
		if ( owner.dialog != null )
		{
			owner.dialog.dismiss();
		}
		
		AppUtils.setPurchaseNoHintTmp( true );
		AppUtils.setPurchaseNoHint( true );
		owner.sendDelayedMessage( 4900 );
	}
}
