/*
 * Extends ZoneDefaultLayout so a ready layout also shows its top bar; style selection passes
 * through unchanged.
 */
package com.nd.android.pandareader.zone;

import com.nd.android.pandareader.zone.style.view.StyleLayout;

public class DefaultBookStoreStateListener extends ZoneDefaultLayout {
	@Override
	public final void onLayoutReady(BookStoreLayout layout) {
		super.onLayoutReady(layout);
		if (layout != null) {
			layout.showTopBar();
		}
	}

	@Override
	public final void onStyleSelected(StyleLayout layout, String url) {
		super.onStyleSelected(layout, url);
	}
}
