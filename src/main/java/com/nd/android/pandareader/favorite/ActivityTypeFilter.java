/*
 * Predicate over activities that accepts only those whose activity type equals
 * ViewerCategory.text_view.
 */
package com.nd.android.pandareader.favorite;

import com.nd.android.pandareader.BaseActivity;
import com.nd.android.pandareader.ViewerCategory;
import com.nd.android.pandareader.common.ActivityPredicate;

/**
 * 判断活动是否为文本阅读界面
 */
final class ActivityTypeFilter implements ActivityPredicate {
	private final BookNoteFragment owner;

	ActivityTypeFilter(BookNoteFragment owner) {
		this.owner = owner;
	}

	@Override
	public final boolean matches(BaseActivity activity) {
		// Calling equals on the constant means a null activity type gives false rather than
		// throwing.
		return ViewerCategory.text_view.equals(activity.getActivityType());
	}
}
