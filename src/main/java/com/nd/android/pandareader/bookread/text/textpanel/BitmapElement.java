/*
 * Holds a bitmap placed at a fixed x,y on a page, kept in a PageDrawer's list and drawn by it.
 * recycle frees the bitmap only when the element was built with recycleOnRelease set.
 */
package com.nd.android.pandareader.bookread.text.textpanel;

import android.graphics.Bitmap;

import com.nd.android.pandareader.common.BitmapUtils;

//段落关联的位图
public final class BitmapElement {
	final PageDrawer parent;
	protected float x;
	protected float y;
	protected Bitmap bitmap;
	/**
	 * When false, the drawer's clear leaves this bitmap untouched.
	 */
	protected boolean recycleOnRelease;

	public BitmapElement(PageDrawer theParent, Bitmap bitmap, float xx, float yy, boolean bRecycleOnRelease) {
		this.parent = theParent;
		this.x = xx;
		this.y = yy;
		this.bitmap = bitmap;
		this.recycleOnRelease = bRecycleOnRelease;
	}

	protected void recycle() {
		if (recycleOnRelease && !BitmapUtils.isBitmapRecycled(bitmap)) {
			bitmap.recycle();
			bitmap = null;
		}
	}
}
