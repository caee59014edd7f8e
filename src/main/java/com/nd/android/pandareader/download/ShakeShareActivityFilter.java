/*
 * Predicate that accepts an activity only if it is a ShakeShareActivity, used to find one on the
 * activity stack before opening a PDF.
 */
package com.nd.android.pandareader.download;

import com.nd.android.pandareader.BaseActivity;
import com.nd.android.pandareader.common.ActivityPredicate;
import com.nd.android.pandareader.shakeshare.ShakeShareActivity;

final class ShakeShareActivityFilter implements ActivityPredicate {
    final DownloadDialogOpenListener owner;

    ShakeShareActivityFilter(DownloadDialogOpenListener owner) {
        this.owner = owner;
    }

    public final boolean matches(BaseActivity activity) {
        // A null activity is rejected, so the caller gets no match instead of an exception.
        return activity != null && (activity instanceof ShakeShareActivity);
    }
}
