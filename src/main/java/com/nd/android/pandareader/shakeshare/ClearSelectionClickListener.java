/*
 * Click handler that calls clearSelection on the activity's file browser, which empties the
 * selected paths, unchecks every listed row and refreshes the list.
 */
package com.nd.android.pandareader.shakeshare;

import android.view.View;

final class ClearSelectionClickListener implements View.OnClickListener
{
    final SelectFileActivity activity;

    ClearSelectionClickListener(SelectFileActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view)
    {
        activity.fileBrowser.clearSelection();
    }
}
