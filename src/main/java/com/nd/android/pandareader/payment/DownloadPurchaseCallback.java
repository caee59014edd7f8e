/*
 * Turns a ready item into a DownloadData and hands it to the flow as message 6800; results go
 * straight to PaymentFlow.dispatchResult. For an entity in state 4 with type 12, the source
 * address is replaced by the download URL from the purchase data parsed out of the entity
 * description.
 */
package com.nd.android.pandareader.payment;

import android.text.TextUtils;

import com.nd.android.pandareader.common.ResultMessage;
import com.nd.android.pandareader.common.ToastHelper;
import com.nd.android.pandareader.download.DownloadData;
import com.nd.android.wscc.R;
import com.nd.netprotocol.NdDataHelper;
import com.nd.netprotocol.NdPurchaseData;

final class DownloadPurchaseCallback implements PaymentCallback {
	
	final PaymentFlow owner;
	
	DownloadPurchaseCallback( PaymentFlow flow )
	{
		this.owner = flow;
	}
	
	@Override
	public void onItemReady( String thumbnail, String url, int contentLength )
	{
		DownloadData data = new DownloadData( );
		
		// for this state and type the download address comes from the purchase data
		if ( owner.entity.getState( ) == 4
				&& owner.entity.getType( ) == 12 )
		{
			PaymentEntity entity = owner.entity;
			NdPurchaseData purchase = NdDataHelper.getPurchaseData( entity.getDescription( ) );
			
			// If the purchase data is missing or its download URL is empty, a short network-error
			// toast is shown and the method returns, so message 6800 is not sent.
			if ( purchase == null || TextUtils.isEmpty( purchase.downloadUrl ) )
			{
				ToastHelper.showShort( R.string.network_error );
				return;
			}
			
			thumbnail = purchase.downloadUrl;
		}
		
		data.setSourceUrl( thumbnail );
		// The entity title is used as the book id.
		data.setBookId( owner.entity.getTitle() );
		data.setName( url );
		// The contentLength argument is stored as the download type.
		data.setDownloadType( contentLength );
		
		owner.sendMessage( owner.obtainMessage( 6800, data ) );
	}
	
	@Override
	public void onResult( ResultMessage result )
	{
		PaymentFlow.dispatchResult( owner, result );
	}
}
