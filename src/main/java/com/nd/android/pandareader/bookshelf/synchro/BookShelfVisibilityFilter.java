/*
 * Accepts only a non-null BookShelfActivity; SynchroManager.refreshBookShelfIfEnabled uses it and
 * then reloads the shelf only if it reports itself enabled.
 */
package com.nd.android.pandareader.bookshelf.synchro;

import com.nd.android.pandareader.BaseActivity;
import com.nd.android.pandareader.bookshelf.BookShelfActivity;
import com.nd.android.pandareader.common.ActivityPredicate;

final class BookShelfVisibilityFilter implements ActivityPredicate {

	@Override
	public final boolean matches(BaseActivity baseActivity) {
		return baseActivity != null && baseActivity instanceof BookShelfActivity;
	}

}
