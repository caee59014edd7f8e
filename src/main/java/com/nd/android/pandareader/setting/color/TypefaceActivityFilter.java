/*
 * Matches activities whose category is ViewerCategory.typeface. TypefaceManager uses it to find
 * the typeface screen after a remote fetch fails. Calling equals on the constant means a null
 * category simply gives false.
 */
package com.nd.android.pandareader.setting.color;

import com.nd.android.pandareader.BaseActivity;
import com.nd.android.pandareader.ViewerCategory;
import com.nd.android.pandareader.common.ActivityPredicate;

final class TypefaceActivityFilter implements ActivityPredicate {
	@Override
	public final boolean matches(BaseActivity activity){
		ViewerCategory category = activity.getActivityType();
		if (ViewerCategory.typeface.equals(category)) {
			return true;
		}
		return false;
	}

}
