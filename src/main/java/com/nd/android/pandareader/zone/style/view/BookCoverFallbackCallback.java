/*
 * Same behaviour as the primary cover callback: an unusable drawable is ignored, and any other
 * drawable replaces the cover on the StyleBookCoverView it was built with.
 */
package com.nd.android.pandareader.zone.style.view;

import android.graphics.drawable.Drawable;

import com.nd.android.pandareader.common.BitmapUtils;
import com.nd.android.pandareader.common.request.DrawableCallback;

final class BookCoverFallbackCallback implements DrawableCallback {
    final StyleBookCoverView bookCoverView;

    BookCoverFallbackCallback(StyleBookCoverView bookCoverView) {
    	this.bookCoverView = bookCoverView;
    }

    @Override
	public final void onDrawableLoaded(Drawable drawable, String info) {
		if (!BitmapUtils.isDrawableUnusable(drawable)) {
			bookCoverView.setBookCover(drawable);
		}
	}
}
