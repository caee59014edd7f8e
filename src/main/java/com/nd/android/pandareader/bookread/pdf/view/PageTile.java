/*
 * Record for one rendered tile: the page index, the page size it was rendered at, and its bounds.
 * PageTileLayout reads the bounds from a child's tag to place that child.
 */
package com.nd.android.pandareader.bookread.pdf.view;

import android.graphics.Rect;

import com.nd.android.pandareader.common.ScreenSize;

final class PageTile {

	public ScreenSize size;
	public Rect bounds;
	public int page;

	public PageTile(int pageIndex, ScreenSize size, Rect bounds) {
		this.page = pageIndex;
		this.size = size;
		this.bounds = bounds;
	}
}
