/*
 * Passes the status bar height to showViews, so the handled views get that height as their top
 * margin.
 */
package com.nd.android.pandareader.common;

final class ViewSlideStatusListener implements StatusBarHeightListener {

	ViewSlideStatusListener(ViewSlideController controller) {
		this.controller = controller;
	}

	public final void onStatusBarHeight(int statusBarHeight) {
		controller.showViews(statusBarHeight);
	}

	final ViewSlideController controller;
}
