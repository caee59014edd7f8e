/*
 * Activity predicate that accepts only text viewer and PDF viewer activities, as reported by
 * getActivityType.
 */
package com.nd.android.pandareader.favorite;

import com.nd.android.pandareader.BaseActivity;
import com.nd.android.pandareader.ViewerCategory;
import com.nd.android.pandareader.common.ActivityPredicate;

final class ReadingActivityFilter implements ActivityPredicate {
	ReadingActivityFilter(FavoriteOpenHelper owner) {
		this.owner = owner;
	}

	final FavoriteOpenHelper owner;

	@Override
	public final boolean matches(BaseActivity activity) {
		// A null activity returns false, as does any category other than text_view or pdf_viewer.
		if (activity != null) {
			ViewerCategory category = activity.getActivityType();

			return (ViewerCategory.text_view == category) || (ViewerCategory.pdf_viewer == category);
		}
		return false;
	}
}
