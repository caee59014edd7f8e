/*
 * Loads a drawable from the context's resources and copies its intrinsic width and height into a
 * new SizeValue; a drawable with no intrinsic size gives -1.
 */
package com.elvedor.android.util;

import android.graphics.drawable.Drawable;

/**
 * Reads the intrinsic size of a drawable resource.
 */
public class DrawableSizeHelper {
	public static SizeValue getDrawableSize(int resId) {
		SizeValue size = new SizeValue();
		Drawable drawable = ContextUtil.getContext().getResources().getDrawable(resId);
		size.width = drawable.getIntrinsicWidth();
		size.height = drawable.getIntrinsicHeight();
		return size;
	}
}
