/*
 * Click handler that closes the bookmark-adding activity with result code 1684 and no result
 * intent, so the caller receives no summary.
 */
package com.nd.android.pandareader.favorite;

import android.view.View;

final class BookMarkAddCancelListener implements android.view.View.OnClickListener {
    final BookMarkAddDiaActivity activity;

    BookMarkAddCancelListener(BookMarkAddDiaActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.setResult(1684);
        activity.finish();
    }
}
