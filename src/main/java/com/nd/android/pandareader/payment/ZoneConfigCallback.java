package com.nd.android.pandareader.payment;

import com.nd.android.pandareader.common.request.PullListener;
import com.nd.android.pandareader.common.request.PullResult;
import com.nd.android.pandareader.common.request.RequestHandler;
import com.nd.netprotocol.NdZoneConfigData;

/**
 * Passes the pulled zone config's auto-buy flag to the flow, together with the original handler
 * and zone key. On error the flow continues with auto-buy turned off.
 */
final class ZoneConfigCallback implements PullListener {
	
	private final RequestHandler callback;
	private final String zoneKey;
	
	final PaymentFlow owner;
	
	ZoneConfigCallback( PaymentFlow flow, RequestHandler callback, String zoneKey )
	{
		this.owner = flow;
		this.callback = callback;
		this.zoneKey = zoneKey;
	}
	
	@Override
	public void onPulled( int reqId, Object data, PullResult result )
	{
		// Assumes data is an NdZoneConfigData; any other type throws ClassCastException, and null
		// throws NullPointerException.
		NdZoneConfigData config = (NdZoneConfigData) data;
		owner.handleZoneConfig( callback, zoneKey, config.isAutoPandaMulityWML );
	}
	
	@Override
	public void onError( int reqId, int error, PullResult result )
	{
		owner.handleZoneConfig( callback, zoneKey, false );
	}
}
