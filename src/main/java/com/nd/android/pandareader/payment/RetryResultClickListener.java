/*
 * Cancels the dialog, resets the flow's retry counts, sets the entity to state 4, and runs
 * handleResultFor again with the result saved in the flow's bundle.
 */
package com.nd.android.pandareader.payment;

import android.content.DialogInterface;

import com.nd.android.pandareader.common.ResultMessage;

final class RetryResultClickListener implements DialogInterface.OnClickListener {
	
	final PaymentFlow owner;
	
	RetryResultClickListener( PaymentFlow flow )
	{
		this.owner = flow;
	}
	
	@Override
	public void onClick( DialogInterface dialog, int which )
	{
		dialog.cancel();
		
		owner.resetRetryCounts( );
		owner.entity.setState( 4 );
		
		ResultMessage result = (ResultMessage) owner.bundle.getParcelable( "code_result_message" );
		// When no result is saved under that key, a ResultMessage built from -90 is used, so
		// handleResultFor still gets a non-null result.
		if ( result == null )
		{
			result = new ResultMessage( -90 );
		}
		
		owner.handleResultFor( result, owner.entity );
	}
}
