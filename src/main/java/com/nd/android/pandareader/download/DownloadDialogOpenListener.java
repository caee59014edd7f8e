/*
 * Handles the open button of the download dialog. A PDF opens in the built-in viewer at its saved
 * history position, and any other file opens through the dialog's browserHelper. After that, it
 * finishes one stacked activity outside the excluded categories, then closes the dialog. With no
 * downloadData it only shows a short title_download_end toast.
 */
package com.nd.android.pandareader.download;

import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.nd.android.pandareader.BaseActivity;
import com.nd.android.pandareader.bookread.pdf.view.PdfViewActivity;
import com.nd.android.pandareader.bookshelf.BookshelfCache;
import com.nd.android.pandareader.common.ActivityStack;
import com.nd.android.pandareader.favorite.FavoriteDatabase;
import com.nd.android.pandareader.favorite.model.HistoryItem;
import com.nd.android.pandareaderlib.log.Logger;
import com.nd.android.wscc.R;

import java.io.File;

final class DownloadDialogOpenListener implements View.OnClickListener {
    final DownloadDialogActivity dialog;

    DownloadDialogOpenListener(DownloadDialogActivity activity) {
        this.dialog = activity;
    }

    public final void onClick(View view) {
        if (this.dialog.downloadData != null) {
            String path = this.dialog.downloadData.getFilePath();
            if (!TextUtils.isEmpty(path) && path.toLowerCase().endsWith(".pdf")) {
                BookshelfCache.clearState(path);
                // Bookmark stays 0 when no history row exists for this path or the lookup throws;
                // otherwise it is the history item's row id.
                int bookmark = 0;
                FavoriteDatabase db = null;
                try {
                    db = new FavoriteDatabase();
                    db.openDatabase();
                    HistoryItem item = db.getHistoryByPath(path);
                    if (item != null) {
                        bookmark = item.getRowId();
                    }
                } catch (Exception ex) {
                    Logger.error(ex);
                } finally {
                    db.close();
                }
                ActivityStack.getInstance();
                // The PDF is launched from a ShakeShareActivity on the stack if one is found,
                // otherwise from the activity that opened the dialog.
                BaseActivity shakeActivity = ActivityStack.findActivity(new ShakeShareActivityFilter(this));
                PdfViewActivity.openPdf(
                        shakeActivity == null ? this.dialog.activity : shakeActivity, path, bookmark);
            } else {
                this.dialog.browserHelper.openFile(new File(path));
            }
            ActivityStack.getInstance();
            // The activity is picked by NonDownloadActivityFilter, and the dialog itself is
            // finished last, after the file has been launched.
            BaseActivity homeActivity = ActivityStack.findActivity(new NonDownloadActivityFilter(this));
            if (homeActivity != null) {
                homeActivity.finish();
            }
            this.dialog.finish();
            return;
        }
        Toast.makeText(this.dialog.activity, R.string.title_download_end, 0).show();
    }
}
