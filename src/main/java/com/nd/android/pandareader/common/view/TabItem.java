package com.nd.android.pandareader.common.view;

/**
 * Class for storing a tab record in a group.
 *
 * @see TabGroup
 */
public class TabItem {
	/**
	 * Constructs a tab record with the specified tab title and sets the tab index
	 * to 0.
	 *
	 * @param title The title of a tab.
	 */
	public TabItem(CharSequence title) {
		this(title, 0);
	}

	/**
	 * Constructs a tab record with the specified title, and tab index.
	 *
	 * @param title The title of a tab.
	 * @param tabIndex The index of a tab.
	 */
	public TabItem(CharSequence title, int tabIndex) {
		this.title = title;
		this.tabIndex = tabIndex;
		layoutParams = null;
	}

	/** The title of this tab. */
	public CharSequence title;

	/** The index of this tab. */
	public int tabIndex;

	/** The layout parameters for custom tab layout. */
	public TabLayoutParams layoutParams;
}
