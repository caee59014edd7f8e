/*
 * On the back key, sets both no-hint flags to true and has the flow send message 4900. It returns
 * false, so the dialog's own key handling still runs.
 */
package com.nd.android.pandareader.payment;

import android.content.DialogInterface;
import android.view.KeyEvent;

import com.nd.android.pandareader.util.AppUtils;

final class KeyCancelListener implements DialogInterface.OnKeyListener {
	
	final PaymentFlow owner;
	
	KeyCancelListener( PaymentFlow flow )
	{
		this.owner = flow;
	}
	
	@Override
	public boolean onKey( DialogInterface dialog, int keyCode, KeyEvent event )
	{
		if ( KeyEvent.KEYCODE_BACK == keyCode )
		{
			AppUtils.setPurchaseNoHintTmp( true );
			AppUtils.setPurchaseNoHint( true );
			owner.sendDelayedMessage( 4900 );
		}
		
		return false;
	}
}
