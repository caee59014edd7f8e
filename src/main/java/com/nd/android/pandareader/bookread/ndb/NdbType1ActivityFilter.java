/*
 * Activity predicate that accepts an activity whose type equals ViewerCategory.text_view.
 */
package com.nd.android.pandareader.bookread.ndb;

import com.nd.android.pandareader.BaseActivity;
import com.nd.android.pandareader.ViewerCategory;
import com.nd.android.pandareader.common.ActivityPredicate;

final class NdbType1ActivityFilter implements ActivityPredicate {

	final NdbType1Activity activity;

	NdbType1ActivityFilter(final NdbType1Activity activity) {
		this.activity = activity;
	}

	@Override
	public final boolean matches(final BaseActivity activity) {
		return ViewerCategory.text_view.equals(activity.getActivityType());
	}
}
