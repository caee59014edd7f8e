/*
 * Accepts only a non-null SynchroShelfActivity; reloadSynchroShelf uses it to refresh the shelf's
 * last sync time.
 */
package com.nd.android.pandareader.bookshelf.synchro;

import com.nd.android.pandareader.BaseActivity;
import com.nd.android.pandareader.common.ActivityPredicate;

final class SynchroShelfTypeFilter implements ActivityPredicate {

	@Override
	public final boolean matches(BaseActivity baseActivity) {
		return baseActivity != null && baseActivity instanceof SynchroShelfActivity;
	}

}
