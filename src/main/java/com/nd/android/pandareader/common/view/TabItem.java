package com.nd.android.pandareader.common.view;

/**
 * Class for storing a tab record in a group.
 *
 * @see TabGroup
 */
public class TabItem {
	/**
	 * Constructs a tab record with the specified tab title and no icon.
	 *
	 * @param title The title of a tab.
	 */
	public TabItem(CharSequence title) {
		this(title, 0);
	}

	/**
	 * Constructs a tab record with the specified title and icon.
	 *
	 * @param title The title of a tab.
	 * @param iconResId The drawable resource of the tab's icon.
	 */
	public TabItem(CharSequence title, int iconResId) {
		this.title = title;
		this.iconResId = iconResId;
		layoutParams = null;
	}

	/** The title of this tab. */
	public CharSequence title;

	/** The icon of this tab (a drawable resource), 0 for none. */
	public int iconResId;

	/** The layout parameters for custom tab layout. */
	public TabLayoutParams layoutParams;
}
