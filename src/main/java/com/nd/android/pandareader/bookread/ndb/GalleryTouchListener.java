/*
 * Puts the gallery's item-selected listener back on a finger-down touch if it has been removed, as
 * happens when a seek-bar drag starts. It returns false, so the touch still reaches the gallery.
 */
package com.nd.android.pandareader.bookread.ndb;

import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Gallery;

final class GalleryTouchListener implements View.OnTouchListener {

	final MagazineActivity activity;

	private final Gallery gallery;

	private final AdapterView.OnItemSelectedListener listener;

	GalleryTouchListener(final MagazineActivity activity, final Gallery gallery, final AdapterView.OnItemSelectedListener listener) {
		this.activity = activity;
		this.gallery = gallery;
		this.listener = listener;
	}

	@Override
	public final boolean onTouch(final View v, final MotionEvent event) {
		// Action 0 is MotionEvent.ACTION_DOWN; the null test avoids replacing a listener that is
		// already set.
		if (event.getAction() == 0 && gallery.getOnItemSelectedListener() == null) {
			gallery.setOnItemSelectedListener(listener);
		}
		return false;
	}
}
