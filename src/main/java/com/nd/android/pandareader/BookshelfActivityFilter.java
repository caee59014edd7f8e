/*
 * Activity predicate that matches only non-null activities whose reported type is the bookshelf
 * category.
 */
package com.nd.android.pandareader;

import com.nd.android.pandareader.common.ActivityPredicate;

final class BookshelfActivityFilter implements ActivityPredicate {


	BookshelfActivityFilter(BaseActivity assigned) {
		activity = assigned;
	}

	public final boolean matches(BaseActivity thisActivity) {
		return (thisActivity != null) && (thisActivity.getActivityType() == ViewerCategory.bookshelf);
	}

	final BaseActivity activity;

}
