package com.nd.android.pandareader.common.view;

import android.view.ViewGroup;

/**
 * Class for storing layout parameters of a child view.
 */
public final class GroupLayoutParams extends ViewGroup.LayoutParams {
	/**
	 * Constructs layout parameters with the specified width and height.
	 *
	 * @param width The width to apply to the view.
	 * @param height The height to apply to the view.
	 */
	public GroupLayoutParams(int width, int height) {
		super(width, height);
	}

	public boolean isDecor;
	/**
	 * Set by the owning group during layout.
	 */
	int position;
	int offset;
}
