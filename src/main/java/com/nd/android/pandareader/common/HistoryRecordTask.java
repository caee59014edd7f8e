/*
 * Callback given to FileOpener when a rar archive from history is opened; once opened it records
 * the read time for the archive path and chapter name captured at construction.
 */
package com.nd.android.pandareader.common;

import com.nd.android.pandareader.favorite.FavoriteDatabase;
import com.nd.android.pandareader.util.OpenCallback;

final class HistoryRecordTask extends OpenCallback
{
    final HistoryOpener opener;
    private final String filePath;
    private final String chapterName;
    
    HistoryRecordTask(final HistoryOpener historyOpener, String filepath, String chapter)
    {
        super();
        this.opener = historyOpener;
        this.filePath = filepath;
        this.chapterName = chapter;
    }
    
    @Override
    public final void onOpened()
    {
        // Uses its own database instance, opened and closed within the call.
        FavoriteDatabase db = new FavoriteDatabase();
        db.openDatabase();
        db.updateReadTime(this.filePath, this.chapterName);
        db.close();
    }
}
