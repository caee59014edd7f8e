/*
 * Handles the positive button of the delete confirmation for the list of completed downloads, then
 * refreshes that list from the database so the shown rows match what remains.
 */
package com.nd.android.pandareader.download;

import android.content.DialogInterface;

import com.nd.android.pandareader.bookread.ndb.settings.EzineDatabase;

import java.io.File;

/**
 * Deletes the selected completed download: its database row, its file, and for type 12 the font
 * of its name.
 */
final class AchieveDeleteConfirmListener implements DialogInterface.OnClickListener {
    final DownloadAchieveManager manager;

    AchieveDeleteConfirmListener(DownloadAchieveManager manager) {
        this.manager = manager;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // viewMode minus one is used as the index of the selected item; for example, viewMode 3
        // selects downloadItems.get(2).
        DownloadData downloadData = this.manager.downloadItems.get(this.manager.viewMode - 1);
        EzineDatabase.deleteDownload(this.manager, downloadData.getDownloadType(), downloadData.getId(),
                downloadData.getFilePath());
        new File(downloadData.getFilePath()).delete();
        if (downloadData.getDownloadType() == 12) {
            DownloadAchieveManager.deleteFont(this.manager, downloadData.getName());
        }
        // The list is reloaded from the database for the current bookType instead of being edited
        // in place, and the new list is handed to the adapter so manager and adapter share it
        // before the redraw.
        this.manager.downloadItems = EzineDatabase.getCompletedDownloads(this.manager.bookType, this.manager);
        ((AchieveListAdapter) this.manager.listView.getAdapter()).setItems(this.manager.downloadItems);
        ((AchieveListAdapter) this.manager.listView.getAdapter()).notifyDataSetChanged();
    }
}
