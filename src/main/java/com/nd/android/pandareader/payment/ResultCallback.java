/*
 * Fills in the flow's entity from a payment result, hands the result to
 * PaymentFlow.dispatchResult, then hides the waiting indicator on the owning activity. onItemReady
 * does nothing here.
 */
package com.nd.android.pandareader.payment;

import com.nd.android.pandareader.BaseActivity;
import com.nd.android.pandareader.common.ResultMessage;
import com.nd.android.pandareader.download.DownloadData;

final class ResultCallback implements PaymentCallback {
	
	final PaymentFlow owner;
	
	ResultCallback( PaymentFlow flow )
	{
		this.owner = flow;
	}
	
	@Override
	public void onResult( ResultMessage result )
	{
		// take the pay type from the result when the entity has none yet
		if ( result != null && owner.entity.getType( ) == 0 )
		{
			int payType = result.getPayType();
			owner.entity.setType( payType );
			// The download folder is derived from the same pay type, so the entity type and
			// downloadData are set together.
			owner.downloadData = DownloadData.getFolderName( payType );
		}
		
		owner.entity.setExtra3( result.getField1( ) );
		
		PaymentFlow.dispatchResult( owner, result );
		
		// hideWaiting runs after dispatch, and only when the flow's activity is a BaseActivity.
		if ( owner.activity instanceof BaseActivity )
		{
			( (BaseActivity)owner.activity ).hideWaiting();
		}
	}
	
	@Override
	public void onItemReady( String thumbnail, String url, int contentLength )
	{
	}
}
