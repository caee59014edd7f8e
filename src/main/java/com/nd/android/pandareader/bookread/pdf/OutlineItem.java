/*
 * One outline entry: a fixed level, title and page index, plus the tree links and display state
 * that OutlineData fills in.
 */
package com.nd.android.pandareader.bookread.pdf;

import android.text.TextUtils;

public class OutlineItem {
	public final String title;
	public final int pageIndex;
	public final int level;

	public int outlineIndex;

	public OutlineItem parentItem;

	public boolean hasSubItem;

	public boolean isExpanded;

	OutlineItem(int level, String title, int pageIndex) {
		this.level = level;
		// A null or empty title becomes empty text; any other title is trimmed.
		this.title = TextUtils.isEmpty(title) ? "" : title.trim();
		this.pageIndex = pageIndex;
	}

	@Override
	public String toString() {
		StringBuilder prefix = new StringBuilder("-");
		for (int i = 0; i < level; i++) {
			prefix.append("-");
		}
		// Index 3, page 12, level 1, expanded with children gives [003]-[012]-[V]-[Y]--[title].
		// Collapsed shows >, and no children shows a blank.
		return String.format("[%1$03d]-[%2$03d]-[%3$s]-[%4$s]%5$s[%6$s]",
				outlineIndex, pageIndex, hasSubItem ? isExpanded ? "V"
						: ">" : " ", hasSubItem ? "Y" : "N",
				prefix.toString(), title);
	}
}
