/*
 * Handles FileSelectionBrowser callbacks for SelectFileActivity: it stores the current path on the
 * activity, switches the back button and title between top-level and subfolder views, and writes
 * the selected count into tv_selected_count.
 */
package com.nd.android.pandareader.shakeshare;

import android.view.View;
import android.widget.TextView;

import com.nd.android.pandareader.browser.filebrowser.FileOpener;
import com.nd.android.wscc.R;

import java.io.File;

final class FileSelectionListener implements FileSelectionCallback
{
    final SelectFileActivity activity;

    FileSelectionListener(SelectFileActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onPathChanged(String path)
    {
        // Called by bindListView and by open for each folder, always with currentDir's path.
        activity.currentPath = path;
    }

    @Override
    public final void onDirectoryChanged(File dir)
    {
        // At a selectable top-level folder the back button is hidden and the title
        // shows the app name; deeper folders show the back button and the folder
        // name.
        boolean isRoot = FileOpener.isSelectableFolder(dir);
        if (isRoot)
        {
            // The back view is looked up on every call and left alone when the layout lacks it.
            TextView backView = (TextView) activity.findViewById(R.id.common_back);
            if (backView != null)
            {
                backView.setVisibility(View.GONE);
            }
        }
        else
        {
            TextView backView = (TextView) activity.findViewById(R.id.common_back);
            if (backView != null)
            {
                backView.setVisibility(View.VISIBLE);
            }
        }

        // name_label is optional in the layout and is skipped when it is absent.
        if (activity.findViewById(R.id.name_label) != null)
        {
            if (isRoot)
            {
                ((TextView) activity.findViewById(R.id.name_label)).setText(activity.getString(R.string.app_name));
            }
            else
            {
                ((TextView) activity.findViewById(R.id.name_label)).setText(dir.getName());
            }
        }
    }

    /**
     * Formats shakeshare_selected_count with the size of the browser's selectedPaths map, e.g. 3
     * for three paths; tv_selected_count is not null-checked, so the layout must contain it.
     */
    @Override
    public final void onSelectionChanged()
    {
        ((TextView) activity.findViewById(R.id.tv_selected_count)).setText(activity.getResources().getString(R.string.shakeshare_selected_count, Integer.valueOf(activity.fileBrowser.getSelectedCount())));
    }
}
