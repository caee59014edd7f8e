/*
 * Callback contract with one hook for a loaded style form and one for a reset.
 */
package com.nd.android.pandareader.zone.style.view;

import com.nd.netprotocol.NdStyleFormData;

public interface StyleFormCallback {

	void onFormLoaded(NdStyleFormData data);
	
	void onReset();
}
