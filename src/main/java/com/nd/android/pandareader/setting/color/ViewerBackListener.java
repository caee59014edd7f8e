/*
 * Button handler that finishes the scheme preview activity, returning to the screen beneath it.
 */
package com.nd.android.pandareader.setting.color;

import android.view.View;

/**
 * Closes the scheme preview.
 */
final class ViewerBackListener implements View.OnClickListener {
	final ColorSchemeViewer viewer;

	ViewerBackListener(ColorSchemeViewer viewer) {
		this.viewer = viewer;
	}

	@Override
	public final void onClick(View v) {
		viewer.finish();
	}
}
