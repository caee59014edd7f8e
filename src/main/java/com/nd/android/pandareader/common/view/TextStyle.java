package com.nd.android.pandareader.common.view;

/**
 * Enumeration of tab text style.
 */
public enum TextStyle {
	NORMAL, BOLD, ITALIC, BOLD_ITALIC
}
