/*
 * Receiver of action data, told through onNewStatus or onOldStatus according to the data's status.
 */
package com.nd.android.pandareader.zone.ndaction;

import com.nd.netprotocol.NdActionData;

public interface ReaduserdoDataListener {
	
	public void onNewStatus(NdActionData actionData);
	public void onOldStatus(NdActionData actionData);
}
