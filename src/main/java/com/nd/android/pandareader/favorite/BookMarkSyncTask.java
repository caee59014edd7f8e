/*
 * Callback that runs once a history entry's book has opened; onOpened records the read time for
 * that entry's book name and chapter in the favorites database.
 */
package com.nd.android.pandareader.favorite;

import com.nd.android.pandareader.favorite.model.HistoryItem;
import com.nd.android.pandareader.util.OpenCallback;
import com.nd.android.pandareaderlib.log.Logger;

final class BookMarkSyncTask extends OpenCallback {
    final FavoriteHistoryFragment owner;
    private final HistoryItem historyItem;

    BookMarkSyncTask(FavoriteHistoryFragment fragment, HistoryItem historyItem) {
        this.owner = fragment;
        this.historyItem = historyItem;
    }

    @Override
    public final void onOpened() {
        FavoriteDatabase db = null;
        // The database is closed on every path: after the update, after a logged Exception, and
        // before any other Throwable is rethrown.
        try {
            db = new FavoriteDatabase();
            db.openDatabase();
            db.updateReadTime(this.historyItem.getBookName(), this.historyItem.getChapterName());
            if (db != null && db.isOpen()) {
                db.close();
            }
        } catch (Exception e) {
            Logger.error(e);
            if (db != null && db.isOpen()) {
                db.close();
            }
        } catch (Throwable th){
            if (db != null && db.isOpen()) {
                db.close();
            }
            throw th;
        }
    }
}
