/*
 * Handles taps on shelf items outside edit mode. A tag with an extra toggles its download, and a
 * folder opens by its tag position. A book opens through its synopsis page or the file browser
 * once checkPdfPlugin accepts the path. Its pending update mark in the history store is then
 * cleared, along with its cached title and favorite count.
 */
package com.nd.android.pandareader.bookshelf;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.nd.android.pandareader.bookread.bookpack.NdlInfoStore;
import com.nd.android.pandareader.bookread.bookpack.BookPacker;
import com.nd.android.pandareader.bookshelf.synopsis.SynopsisActivity;
import com.nd.android.pandareader.bookshelf.synopsis.SynopsisUtils;
import com.nd.android.pandareader.util.AppUtils;
import com.nd.android.pandareaderlib.log.Logger;

import java.io.File;

final class ShelfItemClickListener implements View.OnClickListener {
    final BookShelfActivity activity;

    ShelfItemClickListener(BookShelfActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        if (activity.isEditMode) {
            return;
        }

        this.activity.updateCurrentScrollView();
        Object tag = v.getTag();
        if (!(tag instanceof BookTag)) {
            return;
        }
        BookTag shelfTag = (BookTag) tag;
        int page = shelfTag.getPosition();
        File file = shelfTag.getFile();
        if (shelfTag.hasExtra()) {
            this.activity.toggleDownload(shelfTag.getExtra());
            return;
        }

        // Stops when there is no file or when AppUtils.checkIntPair rejects the file's hash code
        // with 2000.
        if (file == null || !AppUtils.checkIntPair(file.hashCode(), 2000)) {
            return;
        }

        if (file.isDirectory()) {
            this.activity.openFolder(page);
        } else if (!this.activity.isEditMode) {
            if (!file.exists())
                file = new File(file.getAbsolutePath());


            // Nothing opens when checkPdfPlugin returns false, but the history update below still
            // runs.
            if (this.activity.checkPdfPlugin(file.getAbsolutePath())) {
                // 有简介时先打开简介页
                if(SynopsisUtils.shouldShowSynopsis(file)) {
                    Intent in = new Intent(this.activity, SynopsisActivity.class);
                    in.putExtra("internal_bookpath", file.getAbsolutePath());
                    in.putExtra("ndlfile", BookPacker.readBookInfo(file.getAbsolutePath()));
                    // The synopsis page is started from activityRef, so its result returns there
                    // with this request code.
                    this.activity.activityRef.startActivityForResult(in, 100858687);

                } else {
                    this.activity.fileBrowser.openFile(file);
                }
            }

            NdlInfoStore bookhistory = new NdlInfoStore(this.activity);
            // Failures in the history store are only logged, and the store is closed in every
            // case.
            try {
                bookhistory.open();
                String title = BookshelfCache.getTitle(file.getAbsolutePath());
                if (!TextUtils.isEmpty(title) && bookhistory.markUpdateRead(title)) {
                    BookshelfCache.removeTitle(file.getAbsolutePath());
                    this.activity.favoriteCounts.remove(title);
                }
            } catch (Exception e) {
                Logger.error(e);
            } finally {
                bookhistory.close();
            }
        }
    }

}
