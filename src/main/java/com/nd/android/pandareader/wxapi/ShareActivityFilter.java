/*
 * Predicate handed to activity-lookup code that matches a BaseActivity only when it is a
 * ShareActivity.
 */
package com.nd.android.pandareader.wxapi;

import com.nd.android.pandareader.BaseActivity;
import com.nd.android.pandareader.common.ActivityPredicate;
import com.nd.android.pandareader.share.ShareActivity;

final class ShareActivityFilter implements ActivityPredicate {

    final WXEntryActivity activity;

    ShareActivityFilter(final WXEntryActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean matches(final BaseActivity currentActivity) {
        // instanceof already yields false for null, so a null argument simply returns false.
        return (currentActivity != null) && (currentActivity instanceof ShareActivity);
    }

}
