/*
 * Holds findPosition's result: paragraph index, line-start character offset and y, all zero when
 * nothing is hit.
 */
package com.nd.android.pandareader.bookread.text.textpanel;

// findPosition，返回的类
public final class TextPosition {
	final TextPage page;//关联的页面

	public int paragraphIndex;
	public int charOffset;
	public float y;

	public TextPosition(TextPage theParent) {
		this.page = theParent;

		paragraphIndex = 0;
		charOffset = 0;
		y = 0;
	}
}
