package com.nd.android.pandareader.common.widget;

/**
 * What a page indicator needs to know about the pager it follows.
 */
public interface LayoutMetrics {
	/** Number of items (pages) in the pager. */
	int getItemCount();

	/** True when the first item is a leading extra page that the indicator does not number. */
	boolean hasLeadingItem();

	/** Extent of one page, or -1 when the pager has none. */
	int getPageCount();
}
