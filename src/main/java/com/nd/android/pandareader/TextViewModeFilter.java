/*
 * Activity predicate with the same rule as TextViewActivityFilter: a non-null activity matches
 * only when its type is the text_view category.
 */
package com.nd.android.pandareader;

import com.nd.android.pandareader.common.ActivityPredicate;

final class TextViewModeFilter implements ActivityPredicate {


	TextViewModeFilter(BaseActivity assigned) {
		activity = assigned;
	}

	public final boolean matches(BaseActivity thisActivity) {
		return (thisActivity != null) && (thisActivity.getActivityType() == ViewerCategory.text_view);
	}

	final BaseActivity activity;
}
