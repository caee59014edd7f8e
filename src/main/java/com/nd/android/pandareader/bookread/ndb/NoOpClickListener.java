/*
 * Click listener whose onClick does nothing, so a view gets a listener that takes no action.
 */
package com.nd.android.pandareader.bookread.ndb;

import android.view.View;

final class NoOpClickListener implements View.OnClickListener {

	final MagazineViewActivity activity;

	NoOpClickListener(final MagazineViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(final View v) {
	}
}
