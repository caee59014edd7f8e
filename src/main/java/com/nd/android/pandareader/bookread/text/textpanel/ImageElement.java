/*
 * An image tied to a paragraph. Its text, source and tag are kept for callers, the bitmap is
 * attached later with setBitmap, and setPosition places it. PageDrawer draws it at x,y and
 * recycles it on every clear.
 */
package com.nd.android.pandareader.bookread.text.textpanel;

import android.graphics.Bitmap;

import com.nd.android.pandareader.common.BitmapUtils;

//段落关联的图片
public final class ImageElement {
	final PageDrawer parent;
	protected float x;
	protected float y;
	protected Bitmap bitmap;
	protected String text;
	protected String source;
	protected String tag;

	public ImageElement(PageDrawer theParent, String text, String source,
			String tag) {
		this.parent = theParent;
		this.text = text;
		this.source = source;
		this.tag = tag;
	}

	public void setPosition(float theX, float theY) {
		x = theX;
		y = theY;
	}

	public String getText() {
		return text;
	}

	public String getSource() {
		return source;
	}

	public String getTag() {
		return tag;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	/**
	 * Unlike BitmapElement, this has no ownership flag and recycles whenever the bitmap is still
	 * live.
	 */
	public void recycle() {
		if (!BitmapUtils.isBitmapRecycled(bitmap)) {
			bitmap.recycle();
			bitmap = null;
		}
	}
}
