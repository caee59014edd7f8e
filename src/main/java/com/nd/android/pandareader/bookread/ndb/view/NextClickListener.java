/*
 * Click handler that forwards any click to the image layer's onHide method.
 */
package com.nd.android.pandareader.bookread.ndb.view;

import android.view.View;

final class NextClickListener implements View.OnClickListener {

	NextClickListener(ImageLayerView imagelayerview) {
		layer = imagelayerview;
	}

	@Override
	public final void onClick(View view) {
		layer.onHide();
	}

	final ImageLayerView layer;
}
