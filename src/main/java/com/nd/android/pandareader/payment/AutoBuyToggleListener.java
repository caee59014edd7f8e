/*
 * Stores the inverse of a selection toggle as the temporary no-hint purchase flag.
 */
package com.nd.android.pandareader.payment;

import com.nd.android.pandareader.util.AppUtils;
import com.nd.android.pandareader.zone.purchase.SelectionListener;

final class AutoBuyToggleListener implements SelectionListener {
	
	final PaymentFlow owner;
	
	AutoBuyToggleListener( PaymentFlow flow )
	{
		this.owner = flow;
	}
	
	@Override
	public void onSelectionChanged( boolean checked )
	{
		// Inverted: checked stores false and unchecked stores true.
		AppUtils.setPurchaseNoHintTmp( !checked );
	}
}
