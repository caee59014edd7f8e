/*
 * Receives the ad outcome: success flag, image path or null, duration and root entry.
 */
package com.nd.android.pandareader.home;

import com.nd.netprotocol.NdAdvData;

public interface AdvResultListener {
	void onResult(boolean isOk, String imagePath, long duration, NdAdvData.RootInfo rootInfo);
}
