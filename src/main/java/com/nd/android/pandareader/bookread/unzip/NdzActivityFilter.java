/*
 * Matches activities that report the ndz_chapter category, which NDZContents returns, so
 * finishIfActive can find that screen on the stack.
 */
package com.nd.android.pandareader.bookread.unzip;

import com.nd.android.pandareader.BaseActivity;
import com.nd.android.pandareader.ViewerCategory;
import com.nd.android.pandareader.common.ActivityPredicate;

final class NdzActivityFilter implements ActivityPredicate {
	
	@Override
	public final boolean matches(BaseActivity activity) {
		return ViewerCategory.ndz_chapter.equals(activity.getActivityType());
	}
}
