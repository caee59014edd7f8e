/*
 * Wraps a listener for network fetches of the zone config. On success the result, cast to
 * NdZoneConfigData, becomes the shared static config before the optional delegate sees it. Errors
 * go straight through.
 */
package com.nd.android.pandareader.zone.style;

import com.nd.android.pandareader.common.request.PullListener;
import com.nd.android.pandareader.common.request.PullResult;
import com.nd.netprotocol.NdZoneConfigData;

final class ZoneConfigFetchCallback implements PullListener {
	private final PullListener delegate;

	ZoneConfigFetchCallback(PullListener delegate) {
		this.delegate = delegate;
	}

	@Override
	public final void onPulled(int resultType, Object result,
			PullResult pullResult) {
		NdZoneConfigData nd = (NdZoneConfigData) result;
		ZoneStyleManager.setZoneConfig(nd);
		if (delegate != null)
			delegate.onPulled(resultType, nd, pullResult);
	}

	@Override
	public final void onError(int resultType, int code, PullResult result) {
		if (delegate != null)
			delegate.onError(resultType, code, result);
	}
}
