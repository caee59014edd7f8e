package com.nd.android.pandareader.bookread.ndb.view;

import android.view.View;

import com.nd.android.pandareaderlib.parser.ndb.layer.GroupLayer;
import com.nd.android.pandareaderlib.parser.ndb.layer.Layer;

/**
 * A click on a picture of the page selects its layer (the picture's tag is the layer index) and
 * opens it when it is interactive.
 */
final class ItemClickListener implements View.OnClickListener {
	final StackedComposeLayerView view;

	ItemClickListener(StackedComposeLayerView view) {
		this.view = view;
	}

	@Override
	public final void onClick(View v) {
		if (v.getTag() instanceof Integer) {
			view.selectedIndex = (Integer) v.getTag();
			Layer layer = view.pageLayer.getChildren().get(view.selectedIndex);
			if (GroupLayer.isInteractive(layer)) {
				view.sendLayerCallback(layer);
			}
		}
	}
}
