/*
 * Runs the bookshelf file scan. It picks a folder, lists the files matching the search text and
 * the shelf filter patterns, lets the activity filter them, and sorts the activity's book list in
 * the configured order. It then posts the listing to the activity's reload handler as a message
 * with what 0. The activity's searching flag and search text must be set before it runs.
 */
package com.nd.android.pandareader.bookshelf;

import com.nd.android.pandareader.browser.sort.ResettableComparator;
import com.nd.android.pandareader.browser.filebrowser.FileOpener;
import com.nd.android.pandareader.setting.ReaderSettings;
import com.nd.android.pandareaderlib.log.Logger;
import com.nd.android.pandareaderlib.util.storage.StorageUtils;
import com.nd.android.wscc.R;

import java.io.File;
import java.util.Collections;

final class LoadFilesRunnable implements Runnable {
    final SearchMessageHandler handler;

    LoadFilesRunnable(SearchMessageHandler searchmessagehandler) {
        handler = searchmessagehandler;
    }

    @Override
    public final void run() {
        String[] filters = handler.activity.activityRef.getResources().getStringArray(R.array.bookShelfFilter);
        FileOpener.create(handler.activity.activityRef);

        File root = new File(StorageUtils.externalDir);
        File targetFolder;
        String[] rootEntries = root.list();
        // Outside a search, the external folder is used when it exists and holds at least one
        // entry. A search, or a missing or empty folder, falls back to the storage directory.
        if (!handler.activity.isSearching && root.exists() && root.isDirectory() && rootEntries != null && rootEntries.length != 0) {
            targetFolder = root;
        } else {
            targetFolder = new File(StorageUtils.getStorageDir());
        }

        File[] resultFiles = FileOpener.listFilesMatchingAny(targetFolder, handler.activity.searchText, filters);
        // A null listing becomes an empty array, so the filter and the message receiver get an
        // array in every case.
        if (resultFiles == null) {
            resultFiles = new File[0];
        }

        handler.activity.filterShelfFiles(resultFiles);

        int sortMode = ReaderSettings.getInstance().getShelfSortType();
        ResettableComparator sorter = null;
        try {

            // Sorting is skipped for a null or empty book list, which leaves sorter null so the
            // finally block has nothing to reset.
            if (handler.activity.bookFiles != null && !handler.activity.bookFiles.isEmpty()) {
                sorter = FileOpener.getSorterForType(sortMode);
                Collections.sort(handler.activity.bookFiles, sorter);
            }
        } catch (Exception e) {
            // A sort failure is only logged; the message below is still sent.
            Logger.error(e);
        } finally {
            // The reset runs even when sorting threw.
            if (sorter != null) {
                sorter.reset();
            }
        }

        handler.activity.reloadHandler.sendMessage(handler.activity.reloadHandler.obtainMessage(0, resultFiles));
    }
}
