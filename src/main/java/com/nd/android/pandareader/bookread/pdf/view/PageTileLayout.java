/*
 * Container for tile image views. Each child is placed at the bounds of the PageTile stored as its
 * tag, and recycleBitmaps frees the bitmaps of all children. isOpaque reports true.
 */
package com.nd.android.pandareader.bookread.pdf.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

final class PageTileLayout extends ViewGroup {
	public PageTileLayout(Context context) {
		super(context);
	}

	@Override
	protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected final void onLayout(boolean changed, int l, int t, int r, int b) {
		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			// Children without a tag are not laid out at all.
			if ((child == null) || (child.getTag() == null))
				continue;
			PageTile tile = (PageTile) child.getTag();

			child.layout(tile.bounds.left, tile.bounds.top, tile.bounds.right, tile.bounds.bottom);
		}
	}

	public final void recycleBitmaps() {
		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			// Every child must be an ImageView and every drawable a BitmapDrawable, otherwise
			// these casts throw.
			ImageView child = (ImageView) getChildAt(i);
			Drawable drawable = child.getDrawable();
			if (drawable == null)
				continue;
			// The drawable is detached from the view before its bitmap is recycled, so the view
			// never tries to draw a recycled bitmap.
			drawable.setCallback(null);
			Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
			child.setImageDrawable(null);
			if (!bitmap.isRecycled())
				bitmap.recycle();
		}
		// Requests a collection so the freed bitmap memory can be reclaimed sooner.
		System.gc();
	}

	@Override
	public final boolean isOpaque() {
		// Reporting opaque lets the framework skip drawing whatever lies behind this layout.
		return true;
	}
}
