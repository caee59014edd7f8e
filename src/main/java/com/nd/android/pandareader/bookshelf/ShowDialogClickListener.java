/*
 * Opens the activity's managed dialog 3100 on any click, whichever view was tapped.
 */
package com.nd.android.pandareader.bookshelf;

import android.view.View;

final class ShowDialogClickListener implements View.OnClickListener {
    final BookShelfActivity activity;

    ShowDialogClickListener(BookShelfActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.showDialog(3100);
    }
}
