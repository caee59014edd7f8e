package com.nd.android.pandareader.common.view;

/**
 * Listener for click event for the selected tab in a {@link TabGroup}.
 */
public interface TabReselectListener {

	/**
	 * Event callback.
	 *
	 * @param group The tab group.
	 * @param index The selected tab index.
	 */
	void onTabReselected(TabGroup group, int index);
}
