/*
 * Receives a Layer from the parser. When the layer is not null, it prepares the activity for layer
 * display, then shows the layer with the animation the activity picks for it.
 */
package com.nd.android.pandareader.bookread.ndb;

import com.nd.android.pandareaderlib.parser.ndb.Callback;
import com.nd.android.pandareaderlib.parser.ndb.layer.Layer;

final class ParseResultCallback extends Callback {

	final MagazineActivity activity;

	ParseResultCallback(final MagazineActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onSuccess(final Object data) {
		final Layer layer = (Layer) data;
		if (layer != null) {
			activity.prepareLayerDisplay();
			activity.displayLayer(layer, activity.getLayerAnimation(layer));
		}
	}
}
