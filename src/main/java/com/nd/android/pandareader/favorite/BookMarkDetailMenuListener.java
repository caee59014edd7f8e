/*
 * Click handler that opens the options menu of the bookmark detail activity, as the hardware menu
 * key would.
 */
package com.nd.android.pandareader.favorite;

import android.view.View;

final class BookMarkDetailMenuListener implements android.view.View.OnClickListener {
    final BookMarkDetailActivity activity;

    BookMarkDetailMenuListener(BookMarkDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.openOptionsMenu();
    }
}
