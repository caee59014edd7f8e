/*
 * Runs bookshelf redraws on the handler's thread by message code. Codes 4 and 1 fill the list
 * view, and 2 reloads the shelf files before redrawing the pages. Codes 0, 3, 5 and 6 redraw pages
 * or page items without reloading files.
 */
package com.nd.android.pandareader.bookshelf;

import android.os.Handler;
import android.os.Message;
import android.widget.ListView;

import com.nd.android.wscc.R;

import java.io.File;

final class ShelfUpdateHandler extends Handler {
    final BookShelfActivity activity;

    ShelfUpdateHandler(BookShelfActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
        case 4:
            ListView list = (ListView) activity.searchListView.findViewById(R.id.shelf_listview);

            // lastListPath must already be set, for example by ShelfActionListener.onPathChanged,
            // since new File rejects null.
            File dir = new File(activity.lastListPath);
            activity.listAdapter.showDirectory(list, dir);
            list.requestLayout();
            return;

        case 5:
            activity.refreshPageItems();
            return;

        case 1:
            ListView list2 = (ListView) activity.searchListView.findViewById(R.id.shelf_listview);
            // The message object must be a File array, which is shown against the activity's
            // currentFolder.
            File[] files = (File[]) msg.obj;
            activity.listAdapter.showFileList(list2, activity.currentFolder, files);
            return;

        case 2:
            // Files are reloaded before the pages are redrawn and the top buttons updated.
            activity.loadShelfFiles();

            activity.refreshPages();
            activity.updateTopButtons();
            return;

        case 3:
            activity.refreshPages();
            return;

        case 0:
            activity.refreshPages();
            return;

        case 6:
            activity.refreshPageItems();
            return;

        default:
            super.handleMessage(msg);
            return;
        }
    }
}
