/*
 * Callback receiving a clicked form's style, target URL, clicked view and state bundle.
 */
package com.nd.android.pandareader.zone.style.view;

import android.os.Bundle;
import android.view.View;

import com.nd.netprotocol.NdDataConst.FormStyle;

public interface OnStyleClickListener {
	void onStyleClicked(FormStyle style, String url, View view, Bundle bundle);
}
