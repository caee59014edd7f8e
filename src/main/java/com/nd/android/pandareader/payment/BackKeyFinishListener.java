/*
 * Key listener for the purchase hint activity's dialog: a back-key press cancels the dialog, sets
 * the activity result to cancelled and finishes the activity through finishBySuper.
 */
package com.nd.android.pandareader.payment;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.KeyEvent;

final class BackKeyFinishListener implements DialogInterface.OnKeyListener {
	
	final PurchaseHintActivity owner;
	
	BackKeyFinishListener( PurchaseHintActivity activity )
	{
		this.owner = activity;
	}
	
	@Override
	public boolean onKey( DialogInterface dialog, int keyCode, KeyEvent event )
	{
		// Only ACTION_DOWN is acted on, so the key-up of the same press does not repeat the cancel
		// and finish.
		if ( KeyEvent.KEYCODE_BACK == keyCode && KeyEvent.ACTION_DOWN == event.getAction() )
		{
			dialog.cancel();
			owner.setResult( Activity.RESULT_CANCELED );
			owner.finishBySuper();
		}
		
		return false;
	}
}
