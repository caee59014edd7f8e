/*
 * Passes the shelf edit panel's results on: a chosen cover is recorded against the file in
 * coversDb, a rename goes through the activity, and a changed file is refreshed in the cover,
 * bookmark and favorite stores.
 */
package com.nd.android.pandareader.bookshelf;

import android.view.View;

import java.io.File;

final class ShelfFileActionHandler implements EditCallback {
    final BookShelfActivity activity;

    ShelfFileActionHandler(BookShelfActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCoverSelected(File file, int coverId) {
        // 先清空目标文件封面
        BookshelfCache.clearFileState(file);
        // 封面类型
        if (coverId >= 0) {
            // A non-negative id is stored as type 2 with the id as text; a negative id stores type
            // 0 with an empty value.
            BookFileHelper.setCoverInfo(file, 2,
                    Integer.toString(coverId), this.activity.coversDb);
        } else {
            BookFileHelper.setCoverInfo(file, 0, "", this.activity.coversDb);
        }
    }

    @Override
    public final boolean onNameEdited(View v, String fileName) {
        return this.activity.renameItem(v, fileName);
    }

    @Override
    public final void onFileChanged(File file) {
        BookFileHelper.refreshFileInfo(file, this.activity.coversDb,this.activity.bookmarkDb,this.activity.favoriteDb);
    }

}
