package com.nd.android.pandareader.zone;

import com.nd.android.pandareader.zone.style.view.StyleLayout;

/**
 * 书城状态监听器
 */
public interface BookStoreStateListener {
	/**
	 * Called when a book store layout is ready.
	 */
	void onLayoutReady(BookStoreLayout layout);

	/**
	 * Called when a style is picked, with the URL to load.
	 */
	void onStyleSelected(StyleLayout layout, String url);
}
