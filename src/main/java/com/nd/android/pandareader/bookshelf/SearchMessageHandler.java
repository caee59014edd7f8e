/*
 * Turns search requests posted as messages into one of two searches: a shelf search run in the
 * background, or a keyword search in the file-list adapter that starts from the external folder.
 * Null or empty text only shows a toast, and a non-empty string with a code other than 7 or 1 is
 * ignored.
 */
package com.nd.android.pandareader.bookshelf;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.nd.android.pandareader.AnalyticsHelper;
import com.nd.android.pandareader.common.ToastHelper;
import com.nd.android.pandareaderlib.util.storage.StorageUtils;
import com.nd.android.wscc.R;

import java.io.File;

final class SearchMessageHandler extends Handler {
    final BookShelfActivity activity;

    SearchMessageHandler(BookShelfActivity bookshelfactivity) {
        activity = bookshelfactivity;
    }

    @Override
    public final void handleMessage(Message msg) {
        // A non-null msg.obj must be a String, or the cast throws.
        if (msg.obj != null && !TextUtils.isEmpty((String) msg.obj)) {
            if (msg.what == 7) {
                AnalyticsHelper.logEvent(activity, 10014, "书架_按钮_搜索");

                activity.searchText = (String) msg.obj;
                if (TextUtils.isEmpty(activity.searchText)) {
                    ToastHelper.showLong(R.string.nullforsearch);
                    return;
                }

                // The flag is set before the scan starts because LoadFilesRunnable reads it to
                // choose its folder.
                activity.isSearching = true;
                activity.showWaiting(new LoadFilesRunnable(this));

                activity.updateTopButtons();
                activity.updateTitle();

            } else if (msg.what == 1) {
                AnalyticsHelper.logEvent(activity, 10016, "书架_按钮_列表搜索");

                activity.searchText = (String) msg.obj;
                // The folder shown before the search is saved before the adapter switches to
                // search mode and opens the external root.
                activity.pendingFolder = activity.listAdapter.getCurrentDir();
                activity.isSearchResult = true;
                activity.listAdapter.setSearchMode(true);
                activity.listAdapter.setKeyword(activity.searchText);
                activity.listAdapter.openFile(new File(StorageUtils.externalDir));

                activity.updateTopButtons();
                activity.updateTitle();
            }
        } else {
            ToastHelper.showLong(R.string.nullforsearch);
            return;
        }
    }
}
