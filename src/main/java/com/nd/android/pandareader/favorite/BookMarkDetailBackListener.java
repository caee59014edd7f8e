/*
 * Back-button click handler that finishes the bookmark detail activity, returning to the screen
 * that launched it.
 */
package com.nd.android.pandareader.favorite;

import android.view.View;

final class BookMarkDetailBackListener implements android.view.View.OnClickListener {
    final BookMarkDetailActivity activity;

    BookMarkDetailBackListener(BookMarkDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.finish();
    }
}
