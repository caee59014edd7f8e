/*
 * Click handler that forwards any click to the image layer's onShow method.
 */
package com.nd.android.pandareader.bookread.ndb.view;

import android.view.View;

final class PrevClickListener implements View.OnClickListener {

	PrevClickListener(ImageLayerView view) {
		layer = view;
	}

	@Override
	public final void onClick(View view) {
		layer.onShow();
	}

	final ImageLayerView layer;
}
