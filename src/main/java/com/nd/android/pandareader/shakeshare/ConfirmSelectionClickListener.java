/*
 * Click handler that returns the browser's selected paths to the calling activity under the
 * ShakeShare_SelectedFileList extra with RESULT_OK, then finishes.
 */
package com.nd.android.pandareader.shakeshare;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

final class ConfirmSelectionClickListener implements View.OnClickListener
{
    final SelectFileActivity activity;

    ConfirmSelectionClickListener(SelectFileActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view)
    {
        Intent intent = new Intent();
        // getSelectedPaths returns null when nothing is selected, so in that case the extra is
        // null.
        intent.putStringArrayListExtra("ShakeShare_SelectedFileList", activity.fileBrowser.getSelectedPaths());
        // When the activity is embedded in a parent, the result is set on the parent instead.
        if (activity.getParent() == null)
        {
            activity.setResult(Activity.RESULT_OK, intent);
        }
        else
        {
            activity.getParent().setResult(Activity.RESULT_OK, intent);
        }

        activity.finish();
    }
}
