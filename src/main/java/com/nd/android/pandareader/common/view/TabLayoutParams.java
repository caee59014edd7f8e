package com.nd.android.pandareader.common.view;

import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * The layout parameters for customizing a tab item.
 */
public final class TabLayoutParams extends LinearLayout.LayoutParams {
	/**
	 * Constructs a set of layout parameters with default values.
	 */
	public TabLayoutParams() {
		// Starts from the group's default margins, with the tab placed on top, 14 text size and
		// normal style.
		super((ViewGroup.MarginLayoutParams) TabGroup.createDefaultParams());
		position = TabPlacement.TOP;
		textSize = 14;
		style = TextStyle.NORMAL;
	}

	public TabLayoutParams(byte dummy) {
		// Fills the parent's width and wraps the content height. The byte parameter only selects
		// this overload.
		super(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		position = TabPlacement.TOP;
		textSize = 14;
		style = TextStyle.NORMAL;
	}

	/** The tab placement. */
	public TabPlacement position;

	/** The text size of the tab. */
	public int textSize;

	/** The text style of the tab. */
	public TextStyle style;
}
