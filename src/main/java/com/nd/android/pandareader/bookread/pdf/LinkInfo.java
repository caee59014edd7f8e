/*
 * Pairs a rectangle's edges with a page number, extending RectF so the area keeps every rectangle
 * operation.
 */
package com.nd.android.pandareader.bookread.pdf;

import android.graphics.RectF;

public class LinkInfo extends RectF {
	public int pageNumber;

	public LinkInfo(float left, float top, float right, float bottom,
			int pageNumber) {
		super(left, top, right, bottom);
		this.pageNumber = pageNumber;
	}
}
