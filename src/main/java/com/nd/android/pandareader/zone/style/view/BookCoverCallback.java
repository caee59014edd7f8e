/*
 * Sets a loaded drawable as the cover of its StyleBookCoverView, ignoring any drawable that
 * BitmapUtils reports as unusable, so a failed load leaves the current cover in place.
 */
package com.nd.android.pandareader.zone.style.view;

import android.graphics.drawable.Drawable;

import com.nd.android.pandareader.common.BitmapUtils;
import com.nd.android.pandareader.common.request.DrawableCallback;

final class BookCoverCallback implements DrawableCallback {
    final StyleBookCoverView bookCoverView;

    BookCoverCallback(StyleBookCoverView bookCoverView) {
    	this.bookCoverView = bookCoverView;
    }

    @Override
	public final void onDrawableLoaded(Drawable drawable, String info) {
		if (!BitmapUtils.isDrawableUnusable(drawable)) {
			bookCoverView.setBookCover(drawable);
		}
	}
}
