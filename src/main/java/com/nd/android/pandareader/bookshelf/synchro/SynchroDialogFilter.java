/*
 * Matches SynchroDialogActivity instances only; null never matches, since instanceof is false for
 * null.
 */
package com.nd.android.pandareader.bookshelf.synchro;

import com.nd.android.pandareader.BaseActivity;
import com.nd.android.pandareader.common.ActivityPredicate;

final class SynchroDialogFilter implements ActivityPredicate {
	@Override
	public final boolean matches(BaseActivity baseActivity) {
		return baseActivity != null && baseActivity instanceof SynchroDialogActivity;
	}
}
