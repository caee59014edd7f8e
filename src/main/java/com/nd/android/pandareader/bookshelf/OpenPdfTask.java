/*
 * Prepares the PDF plugin on a background thread. Back on the main thread, it looks up the
 * last-read page for the file path in the favorites database and opens the PDF viewer at that
 * page.
 */
package com.nd.android.pandareader.bookshelf;

import android.os.AsyncTask;

import com.nd.android.pandareader.bookread.pdf.view.PdfViewActivity;
import com.nd.android.pandareader.favorite.model.HistoryItem;
import com.nd.android.pandareader.plugin.PlugInUtils;
import com.nd.android.pandareaderlib.log.Logger;

final class OpenPdfTask extends AsyncTask<Object, Object, Object> {
    final PdfPluginInstallListener listener;
    private final String path;

    OpenPdfTask(PdfPluginInstallListener listener, String path) {
        this.listener = listener;
        this.path = path;
    }

    @Override
    protected final Object doInBackground(Object... params) {
        // Copies plugin 1 off the main thread; the result is always true and is not checked
        // afterwards.
        PlugInUtils.copyPlugin(1);
        return true;
    }

    @Override
    protected final void onPostExecute(Object result) {
        super.onPostExecute((Boolean) result);
        // Page 0 is used when the path has no history entry or when the lookup throws.
        int pageIndex = 0;
        try {
            listener.activity.favoriteDb.openDatabase();
            HistoryItem historyItem = listener.activity.favoriteDb.getHistoryByPath(path);
            if (historyItem != null) {
                pageIndex = historyItem.getPageIndex();
            }
        } catch (Exception e) {
            Logger.error(e);
        } finally {
            // The database is closed on both paths, and the viewer still launches after a lookup
            // error.
            listener.activity.favoriteDb.close();
        }
        PdfViewActivity.launch(listener.activity.activityRef, path, pageIndex);
    }
}
