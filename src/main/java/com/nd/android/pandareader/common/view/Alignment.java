package com.nd.android.pandareader.common.view;

/**
 * Enumeration of text alignment styles.
 */
public enum Alignment {
	/** Left align. */
	left,

	/** Center. */
	centre,

	/** Right align. */
	right
}
