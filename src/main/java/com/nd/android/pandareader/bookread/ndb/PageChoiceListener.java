package com.nd.android.pandareader.bookread.ndb;

import com.nd.android.pandareaderlib.parser.ndb.Callback;

/**
 * Goes to the page chosen in the magazine's contents list.
 */
final class PageChoiceListener extends Callback<Integer> {
	final MagazineActivity activity;

	PageChoiceListener(MagazineActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onSuccess(Integer page) {
		activity.jumpToPage(page);
	}
}
