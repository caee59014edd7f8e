/*
 * Predicate that matches only SidebarActivity instances, subclasses included, and returns false
 * for null or any other activity. The host reference it holds is not used by matches.
 */
package com.nd.android.pandareader.bookread.text;

import com.nd.android.pandareader.BaseActivity;
import com.nd.android.pandareader.common.ActivityPredicate;

final class SidebarActivityFilter implements ActivityPredicate {
    SidebarActivityFilter(TextViewerActivity activity) {
        this.host = activity;
    }

    @Override
    public final boolean matches(BaseActivity activity) {
        boolean matched;
        if(activity != null && activity instanceof SidebarActivity) {
            matched = true;
        } else {
            matched = false;
        }

        return matched;
    }

    final TextViewerActivity host;
}
