/*
 * Accepts only a non-null BookShelfActivity; SynchroManager.reloadBookShelf uses it to find the
 * shelf and send it a refresh message.
 */
package com.nd.android.pandareader.bookshelf.synchro;

import com.nd.android.pandareader.BaseActivity;
import com.nd.android.pandareader.bookshelf.BookShelfActivity;
import com.nd.android.pandareader.common.ActivityPredicate;

final class BookShelfUiFilter implements ActivityPredicate {

	@Override
	public final boolean matches(BaseActivity baseActivity) {
		return baseActivity != null && baseActivity instanceof BookShelfActivity;
	}

}
