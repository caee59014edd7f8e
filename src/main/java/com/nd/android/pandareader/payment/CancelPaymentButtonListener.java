/*
 * Closes the flow's dialog if one exists, sets both no-hint flags to true and sends message 4900.
 * Last, it passes the view and the flow's listenerData to the flow's listener, when one is set.
 */
package com.nd.android.pandareader.payment;

import android.view.View;

import com.nd.android.pandareader.util.AppUtils;

final class CancelPaymentButtonListener implements View.OnClickListener {
	
	final PaymentFlow owner;
	
	CancelPaymentButtonListener( PaymentFlow flow )
	{
		this.owner = flow;
	}
	
	@Override
	public void onClick( View v )
	{
		if ( owner.dialog != null )
		{
			owner.dialog.dismiss();
		}
		
		AppUtils.setPurchaseNoHintTmp( true );
		AppUtils.setPurchaseNoHint( true );
		owner.sendDelayedMessage( 4900 );
		
		if ( owner.listener != null )
		{
			owner.listener.onClick( v, owner.listenerData );
		}
	}
}
