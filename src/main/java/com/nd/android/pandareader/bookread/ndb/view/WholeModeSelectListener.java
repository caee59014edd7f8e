/*
 * Click handler bound to one Layer at construction; each click records that layer as the
 * whole-mode view's selectedLayer, replacing any earlier choice.
 */
package com.nd.android.pandareader.bookread.ndb.view;

import android.view.View;

import com.nd.android.pandareaderlib.parser.ndb.layer.Layer;

final class WholeModeSelectListener implements android.view.View.OnClickListener {

	WholeModeSelectListener(WholeModeView wholemodeview, Layer layer) {
		wholeMode = wholemodeview;
		selectedItem = layer;
	}

	@Override
	public final void onClick(View view) {
		wholeMode.selectedLayer = selectedItem;
	}

	final WholeModeView wholeMode;
	private final Layer selectedItem;
}
