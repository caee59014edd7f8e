/*
 * Activity predicate that matches only bookshelf activities.
 */
package com.nd.android.pandareader.home;

import com.nd.android.pandareader.BaseActivity;
import com.nd.android.pandareader.bookshelf.BookShelfActivity;
import com.nd.android.pandareader.common.ActivityPredicate;

final class ShelfActivityFilter implements ActivityPredicate
{
	final ShelfGuideCallback host;
	
	ShelfActivityFilter(ShelfGuideCallback host)
	{
		this.host = host;
	}

	@Override
	public final boolean matches(BaseActivity activity)
	{
		// Null never matches; the held host is not used.
		return activity != null && activity instanceof BookShelfActivity;
	}
}
