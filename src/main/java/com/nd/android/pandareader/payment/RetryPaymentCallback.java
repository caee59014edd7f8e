/*
 * Dismisses the flow's dialog when present, copies the temporary no-hint flag into the stored one
 * and has the flow send message 5300.
 */
package com.nd.android.pandareader.payment;

import com.nd.android.pandareader.util.AppUtils;
import com.nd.android.pandareader.zone.purchase.ClickCallback;

final class RetryPaymentCallback implements ClickCallback {
	
	final PaymentFlow owner;
	
	RetryPaymentCallback( PaymentFlow flow )
	{
		this.owner = flow;
	}
	
	@Override
	public void onClicked( )
	{
		if ( owner.dialog != null )
		{
			owner.dialog.dismiss();
		}
		
		AppUtils.setPurchaseNoHint( AppUtils.isPurchaseNoHintTmp() );
		owner.sendDelayedMessage( 5300 );
	}
}
