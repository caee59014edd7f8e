/*
 * A colored rectangle that PageDrawer fills behind the page text, one per addHighlight call.
 */
package com.nd.android.pandareader.bookread.text.textpanel;

import android.graphics.RectF;

// 带颜色的背景矩形
public final class HighlightRect {
	final PageDrawer parent;
	public RectF rect;
	public int color;

	public HighlightRect(PageDrawer theParent, RectF ir, int theColor) {
		this.parent = theParent;
		this.rect = ir;
		this.color = theColor;
	}
}
