/*
 * Accepts only a non-null SynchroShelfActivity; refreshSynchroShelf uses it to schedule the
 * shelf's time update.
 */
package com.nd.android.pandareader.bookshelf.synchro;

import com.nd.android.pandareader.BaseActivity;
import com.nd.android.pandareader.common.ActivityPredicate;

final class SynchroShelfActivityFilter implements ActivityPredicate {

	@Override
	public final boolean matches(BaseActivity baseActivity) {
		return baseActivity != null && baseActivity instanceof SynchroShelfActivity;
	}

}
