/*
 * Copies the library folders ticked in the browser's import flags into their target folders on a
 * background thread. Each target path comes from an import label resolved against storage, and a
 * book filter built from three resource arrays decides what gets copied. The progress dialog
 * opened by ImportClickListener is dismissed at the end, and the listing reloads only if at least
 * one folder was handled without error.
 */
package com.nd.android.pandareader.browser.filebrowser;

import com.nd.android.pandareader.bookshelf.BookFileFilter;
import com.nd.android.pandareader.common.ToastHelper;
import com.nd.android.pandareader.common.widget.dialog.ProgressDialog;
import com.nd.android.pandareader.fileutil.FileUtils;
import com.nd.android.pandareaderlib.log.Logger;
import com.nd.android.pandareaderlib.util.storage.StorageUtils;
import com.nd.android.wscc.R;

import java.io.File;

final class ImportThread extends Thread {
    /** The owning listener. */
    final ImportClickListener parent;

    /** The background dialog. */
    private final ProgressDialog dialog;

    /**
     *
     * Instantiates a new import thread.
     */
    ImportThread(ImportClickListener p, ProgressDialog d) {
        parent = p;
        dialog = d;
    }

    /**
     *
     * {@inheritDoc}
     */
    @Override
    public final void run() {
        // Counts the ticked folders; when it stays zero, neither the reload nor the completion
        // toast happens.
        int count = 0;
        try {
            String[] hiddenNames = parent.browser.getResources().getStringArray(
                            R.array.bookShelfFilter);
            String[] includeNames = parent.browser.getResources().getStringArray(
                            R.array.bookShelfIncludeFolder);
            String[] displayExtensions = parent.browser.getResources().getStringArray(
                            R.array.list_file);
            // The same filter instance is reused for every folder copied in this run.
            BookFileFilter bookFilter = new BookFileFilter(hiddenNames, includeNames, displayExtensions);

            // Flag index i selects both the target label and the source folder, so the flags array
            // must line up with the indexes FileOpener expects.
            for (int i = 0; i < parent.browser.libraryImportFlags.length; i++) {
                if (parent.browser.libraryImportFlags[i]) {
                    ++count;
                    File f = new File(StorageUtils
                                    .resolvePath(parent.browser
                                                    .getString(FileOpener
                                                                    .getImportLabelRes(i))));
                    // The target folder is created first so the copy has somewhere to write.
                    if (!f.exists()) {
                        f.mkdirs();
                    }
                    FileUtils.copyWithFilter(
                                    FileOpener.getDefaultFolderPath(i),
                                    StorageUtils.resolvePath(parent.browser
                                                    .getString(FileOpener
                                                                    .getImportLabelRes(i))),
                                    bookFilter);
                }
            }
        } catch (Exception e) {
            Logger.error(e);
            // Any failure, even after some folders were copied, resets the count so neither the
            // reload nor the toast happens.
            count = 0;
        }

        // Runs on both the success and failure paths, so the progress dialog never outlives the
        // thread.
        dialog.dismiss();

        // refresh message
        if (count != 0) {
            // Message 7030 makes the handler reload the current listing.
            parent.browser.handler
                            .sendEmptyMessage(7030);
            ToastHelper.showShort(R.string.import_complete);
        }
    }
}
