/*
 * Activity predicate that matches non-null activities whose getActivityType result is the
 * text_view category; a null activity never matches.
 */
package com.nd.android.pandareader;

import com.nd.android.pandareader.common.ActivityPredicate;

final class TextViewActivityFilter implements ActivityPredicate {

	TextViewActivityFilter(BaseActivity assigned) {
		activity = assigned;
	}

	public final boolean matches(BaseActivity thisActivity) {
		return (thisActivity != null) && (thisActivity.getActivityType() == ViewerCategory.text_view);
	}

	final BaseActivity activity;
}
