/*
 * ReaduserdoDataListener whose old-status and new-status callbacks ignore their data. It can be
 * passed wherever such a listener is required but status updates are not used.
 */
package com.nd.android.pandareader.zone.purchase;

import com.nd.android.pandareader.zone.ndaction.ReaduserdoDataListener;
import com.nd.netprotocol.NdActionData;

/**
 * Noop listener for NDAction callbacks.
 */
final class NoopActionListener implements ReaduserdoDataListener {
	@Override
	public void onOldStatus(NdActionData data) {
		// no-op
	}

	@Override
	public void onNewStatus(NdActionData data) {
		// no-op
	}
}
