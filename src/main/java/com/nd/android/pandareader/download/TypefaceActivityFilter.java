/*
 * Predicate that accepts an activity only when its ViewerCategory is typeface, when searching the
 * activity stack.
 */
package com.nd.android.pandareader.download;

import com.nd.android.pandareader.BaseActivity;
import com.nd.android.pandareader.ViewerCategory;
import com.nd.android.pandareader.common.ActivityPredicate;

final class TypefaceActivityFilter implements ActivityPredicate {
    final DownloadData data;

    TypefaceActivityFilter(DownloadData data) {
        this.data = data;
    }

    public final boolean matches(BaseActivity activity) {
        ViewerCategory category = activity.getActivityType();
        // Calling equals on the constant means a null category simply fails to match instead of
        // throwing.
        return ViewerCategory.typeface.equals(category);
    }
}
