/*
 * Callback that casts a successful result to a Layer, builds a view for it with createView and
 * argument 2, and passes that view with itself to showLayer.
 */
package com.nd.android.pandareader.bookread.ndb.view;

import com.nd.android.pandareaderlib.parser.ndb.Callback;
import com.nd.android.pandareaderlib.parser.ndb.layer.Layer;

final class WholeModeResultListener extends Callback {

	WholeModeResultListener(WholeModeView wholemodeview) {
		wholeMode = wholemodeview;
	}

	@Override
	public final void onSuccess(Object obj) {
		Layer layer = (Layer) obj;
		wholeMode.showLayer(this, wholeMode.createView(2, layer));
	}

	final WholeModeView wholeMode;
}
