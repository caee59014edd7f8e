/*
 * Notification hook that ActionClickListener calls after it submits the auto-buy state.
 */
package com.nd.android.pandareader.zone.purchase;

public interface ClickCallback {
	void onClicked();
}
