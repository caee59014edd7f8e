/*
 * Matches a BaseActivity by reference identity with the bookshelf activity given at construction,
 * so only that exact instance satisfies the predicate.
 */
package com.nd.android.pandareader.bookshelf;

import com.nd.android.pandareader.BaseActivity;
import com.nd.android.pandareader.common.ActivityPredicate;

final class ShelfActivityMatcher implements ActivityPredicate {
	ShelfActivityMatcher(BookShelfActivity context) {
		this.activity = context;
	}

	final BookShelfActivity activity;

	@Override
	public final boolean matches(BaseActivity act) {
		return activity == act;
	}
}
