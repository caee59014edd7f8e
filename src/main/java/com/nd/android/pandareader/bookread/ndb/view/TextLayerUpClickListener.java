/*
 * On click, pages the text layer's scroll view up, then re-runs the layer's init after the scroll
 * has been requested.
 */
package com.nd.android.pandareader.bookread.ndb.view;

import android.view.View;

final class TextLayerUpClickListener implements View.OnClickListener {

	TextLayerUpClickListener(TextLayerView textlayerview) {
		textLayer = textlayerview;
	}

	@Override
	public final void onClick(View view) {
		textLayer.scrollView.pageScroll(android.view.View.FOCUS_UP);
		textLayer.init();
	}

	final TextLayerView textLayer;
}
