/*
 * Parser callback that marks the bookmark as selected on success and leaves failure to the base
 * Callback.
 */
package com.nd.android.pandareader.bookread.ndb;

import com.nd.android.pandareaderlib.parser.ndb.Callback;

final class PageLoadCallback extends Callback {

	final MagazineActivity activity;

	PageLoadCallback(final MagazineActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onSuccess(final Object obj) {
		activity.showBookmarkSelected();
	}

	@Override
	public final void onFailure() {
		super.onFailure();
	}
}
