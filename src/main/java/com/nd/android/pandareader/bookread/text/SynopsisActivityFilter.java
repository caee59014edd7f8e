/*
 * Predicate that matches only SynopsisActivity instances, subclasses included, and returns false
 * for null or any other activity. The host reference it holds is never read by matches.
 */
package com.nd.android.pandareader.bookread.text;

import com.nd.android.pandareader.BaseActivity;
import com.nd.android.pandareader.bookshelf.synopsis.SynopsisActivity;
import com.nd.android.pandareader.common.ActivityPredicate;

final class SynopsisActivityFilter implements ActivityPredicate {
    SynopsisActivityFilter(TextViewerActivity activity) {
        this.host = activity;
    }

    @Override
    public final boolean matches(BaseActivity activity) {
        boolean matched;
        if(activity != null && activity instanceof SynopsisActivity) {
            matched = true;
        } else {
            matched = false;
        }

        return matched;
    }

    final TextViewerActivity host;
}
