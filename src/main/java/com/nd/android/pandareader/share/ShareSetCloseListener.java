/*
 * Closes the share settings screen when the view it is attached to is clicked.
 */
package com.nd.android.pandareader.share;

import android.view.View;

final class ShareSetCloseListener implements android.view.View.OnClickListener {
    final ShareSetActivity activity;

    ShareSetCloseListener(ShareSetActivity shareSetActivity) {
        activity = shareSetActivity;
    }

    @Override
    public final void onClick(View view) {
        activity.finish();
    }
}
