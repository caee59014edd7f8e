/*
 * Matches an activity by the type it reports, ViewerCategory.bookshelf, rather than by its class,
 * so any BaseActivity reporting that type qualifies and null never does; it keeps the
 * SynchroDialogActivity given at construction.
 */
package com.nd.android.pandareader.bookshelf.synchro;

import com.nd.android.pandareader.BaseActivity;
import com.nd.android.pandareader.ViewerCategory;
import com.nd.android.pandareader.common.ActivityPredicate;

final class BookshelfTypeFilter implements ActivityPredicate {
	
	final SynchroDialogActivity activity;
	
	BookshelfTypeFilter(SynchroDialogActivity dialog) {
		this.activity = dialog;
	}
	
	@Override
	public final boolean matches(BaseActivity baseActivity) {
		return baseActivity != null && baseActivity.getActivityType() == ViewerCategory.bookshelf;
	}
	
}
