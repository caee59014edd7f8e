/*
 * Predicate for ActivityStack lookups that accepts only a non-null BookShelfActivity;
 * SynchroManager.updateBookShelf uses it to find the shelf and refresh it.
 */
package com.nd.android.pandareader.bookshelf.synchro;

import com.nd.android.pandareader.BaseActivity;
import com.nd.android.pandareader.bookshelf.BookShelfActivity;
import com.nd.android.pandareader.common.ActivityPredicate;

final class BookShelfActivityFilter implements ActivityPredicate {

	@Override
	public final boolean matches(BaseActivity baseActivity) {
		return baseActivity != null && baseActivity instanceof BookShelfActivity;
	}

}
