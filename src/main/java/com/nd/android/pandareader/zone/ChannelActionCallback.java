/*
 * Action data listener bound to a PyhChannelActivity. Both status callbacks are empty, so new and
 * old action statuses are received and then ignored.
 */
package com.nd.android.pandareader.zone;

import com.nd.android.pandareader.zone.ndaction.ReaduserdoDataListener;
import com.nd.netprotocol.NdActionData;

final class ChannelActionCallback implements ReaduserdoDataListener {
	final PyhChannelActivity activity;
	
	ChannelActionCallback(PyhChannelActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onNewStatus(NdActionData ndActionData) {
	}

	@Override
	public final void onOldStatus(NdActionData ndActionData) {
	}
}
