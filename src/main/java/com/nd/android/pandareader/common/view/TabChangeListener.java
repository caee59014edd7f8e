package com.nd.android.pandareader.common.view;

/**
 * Listener for tab selection change events in a {@link TabGroup}.
 */
public abstract class TabChangeListener {
	/**
	 * Called before the selection is reset and the thumb is animated. The default does nothing.
	 */
	public void onPrepare(int index) {}
	public abstract void onTabChanged(TabGroup tabGroup, int index);
}
