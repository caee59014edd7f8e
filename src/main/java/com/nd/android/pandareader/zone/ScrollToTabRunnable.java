/*
 * Smooth-scrolls the tab strip so the given tab's center lands in the middle of the screen width
 * that remains after the add button.
 */
package com.nd.android.pandareader.zone;

import android.view.View;

import com.nd.android.pandareader.common.ScreenSize;

final class ScrollToTabRunnable implements Runnable {
	final PyhActivity activity;
	private final View view;
	
	ScrollToTabRunnable(PyhActivity activity, View view) {
		this.activity = activity;
		this.view = view;
	}

	@Override
	public final void run() {
		int[] point = new int[2];
		this.view.getLocationInWindow(point);
		int tabX = point[0] + (this.view.getWidth() / 2);
		
		// Example: a 720 px screen and an 80 px button give a target of 320, so a tab centered at
		// 500 scrolls the strip by 180 px.
		int screenX = (ScreenSize.getCurrent().width - activity.addButton.getWidth()) / 2;
		
		activity.tabScrollView.setSmoothScrollingEnabled(true);
		activity.tabScrollView.smoothScrollBy(tabX - screenX, 0);
	}
}
