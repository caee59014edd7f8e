package com.nd.android.pandareader.zone;

import com.nd.android.pandareader.zone.style.view.StyleLayout;

/**
 * 书城状态监听器
 */
public interface BookStoreStateListener {
	/**
	 * Called when a book store layout is ready.
	 */
	void onLayoutReady(BookStoreLayout paramBookStoreLayout);

	/**
	 * Called when a style is picked, with a JSON string.
	 */
	void onStyleSelected(StyleLayout paramStyleLayout, String paramString);
}
