/*
 * Single-method callback that receives one String value.
 */
package com.nd.android.pandareader.zone.ndaction;

public interface StringCallback {
	
	void onValue(String value);
}
