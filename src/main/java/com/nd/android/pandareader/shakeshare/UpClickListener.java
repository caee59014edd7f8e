/*
 * Click handler that calls navigateUp on the activity's file browser, which opens the parent
 * folder unless the current one is a selectable top-level folder.
 */
package com.nd.android.pandareader.shakeshare;

import android.view.View;

final class UpClickListener implements View.OnClickListener
{
    final SelectFileActivity activity;

    UpClickListener(SelectFileActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view)
    {
        activity.fileBrowser.navigateUp();
    }
}
