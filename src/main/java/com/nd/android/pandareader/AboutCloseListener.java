/*
 * Click handler that finishes the held AboutActivity whenever a view it is registered on is
 * clicked.
 */
package com.nd.android.pandareader;

import android.view.View;

final class AboutCloseListener implements View.OnClickListener {
    final AboutActivity activity;

    AboutCloseListener(AboutActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        this.activity.finish();
    }
}
