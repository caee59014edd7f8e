/*
 * Activity predicate that matches non-null activities that are ShakeShareActivity instances;
 * OpenFileClickListener uses it to choose the activity that launches the PDF viewer.
 */
package com.nd.android.pandareader;

import com.nd.android.pandareader.common.ActivityPredicate;
import com.nd.android.pandareader.shakeshare.ShakeShareActivity;

final class ShakeShareFilter implements ActivityPredicate {


	ShakeShareFilter(OpenFileClickListener assigned) {
		outer = assigned;
	}

	public final boolean matches(BaseActivity thisActivity) {
		return (thisActivity != null) && (thisActivity instanceof ShakeShareActivity);
	}

	final OpenFileClickListener outer;
}
