/*
 * On a gallery item click, logs the position and jumps to that page only if it differs from the
 * book's current index. The jump layout is hidden in every case.
 */
package com.nd.android.pandareader.bookread.ndb;

import android.view.View;
import android.widget.AdapterView;

import com.nd.android.pandareaderlib.log.Logger;
import com.nd.android.wscc.R;

final class GalleryItemClickListener implements AdapterView.OnItemClickListener {

	final MagazineActivity activity;

	GalleryItemClickListener(final MagazineActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
		Logger.info("gallery click: " + position);
		// Tapping the page already shown skips the jump but still closes the layout.
		if (activity.book.currentIndex != position) {
			activity.jumpToPage(position);
		}
		activity.findViewById(R.id.jumpLayout).setVisibility(View.GONE);
	}
}
