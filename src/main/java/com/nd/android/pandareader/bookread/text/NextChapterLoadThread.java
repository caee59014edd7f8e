/*
 * Background loader for the chapter at host.chapterIndex that reports back through
 * host.messageHandler. It first checks the chapter's database record, and if the stored path
 * exists it posts a rejected ReWardState holding that path as message 1 and returns. Otherwise it
 * sends message 4 to host.handler, closes the database, calls loadOnlineChapter and maps the
 * result's status to a message: 2 for statuses 2, 3, 4 and 15, 1 or 8 for status 6, 4 for 13, 6
 * for 14, and 3 for any other status or a null result. On the online path, every outcome except
 * status 6 increments host.chapterIndex.
 */
package com.nd.android.pandareader.bookread.text;

import android.database.Cursor;
import android.os.Message;

import com.nd.android.pandareader.chapterdownload.DownloadResult;
import com.nd.android.pandareader.zone.style.ZoneStyleManager;
import com.nd.android.pandareaderlib.util.storage.StorageUtils;

/**
 * Loads the chapter at host.chapterIndex when paging backwards (goToPrevChapter has stepped the
 * index back), from storage if a local copy exists, otherwise through loadChapterData.
 */
final class NextChapterLoadThread extends Thread {
    NextChapterLoadThread(TextViewerActivity activity, boolean jumpState, boolean fromCache, boolean forceFetch) {
        this.host = activity;
        this.jumpState = jumpState;
        this.fromCache = fromCache;
        this.forceFetch = forceFetch;
    }

    @Override
    public final void run() {
        // The database is opened here and closed on both paths below: right after a local hit, or
        // before loadOnlineChapter so it is not left open while that call runs.
        this.host.favoriteManager.openDatabase();
        Cursor cursor = this.host.favoriteManager.queryChapterRecords(this.host.novelId, this.host.chapterIndex);
        // A null cursor or an empty result skips the local check and goes to the online load; only
        // the first row is read.
        if(cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            String path = cursor.getString(0);
            // The chapter is already stored locally
            if(StorageUtils.existsAnywhere(path)) {
                // Chapter record columns 10, 12 and 14 hold the site id (the chapter name), site flag and URL.
                this.host.chapterName = cursor.getString(10);
                this.host.chapterFlag = cursor.getInt(12);
                this.host.chapterUrl = cursor.getString(14);
                Message message = new Message();
                ReWardState state = new ReWardState();
                state.setRejected();
                state.setLoading(this.jumpState);
                // The content is the path as resolved by StorageUtils, not the raw column value.
                state.setContent(StorageUtils.resolveExistingPath(path));
                message.obj = state;
                // Message 1 carries a file path as content, while message 8 below carries the
                // whole DownloadResult as the entry.
                message.what = 1;
                this.host.messageHandler.sendMessage(message);
                if(cursor != null) {
                    cursor.close();
                }

                this.host.favoriteManager.close();
                return;
            }
        }

        if(cursor != null) {
            cursor.close();
        }

        // Message 4 with the boxed Integer 1 as its obj goes to host.handler, not messageHandler,
        // and is sent before loadOnlineChapter is called.
        this.host.handler.sendMessage(Message.obtain(this.host.handler, 4, 1));
        this.host.favoriteManager.close();
        DownloadResult result = this.host.loadOnlineChapter(0, true, this.fromCache, this.host.purchaseHint, this.forceFetch);
        if(result != null) {
            switch(result.getStatus()) {
                // Status 1 leads to a purchase dialog: the zone config is loaded if missing and
                // NextZoneConfigCallback builds the dialog, while the index is stepped and
                // isLoading is cleared right away without posting a message.
                case 1:
                    ZoneStyleManager.loadConfigIfMissing(this.host.requestHandler, new NextZoneConfigCallback(this, result, this.jumpState));
                    this.host.chapterIndex++;
                    this.host.isLoading = false;
                    break;
                // These statuses step the index and hand the whole DownloadResult to
                // messageHandler as message 2.
                case 2:
                case 3:
                case 4:
                case 15:
                    this.host.chapterIndex++;
                    this.host.messageHandler.sendMessage(this.host.messageHandler.obtainMessage(2, result));
                    break;
                // Status 6 leaves chapterIndex as it is; a part count of 0 or less posts the file
                // path as message 1, and a positive count such as 3 posts the DownloadResult as
                // message 8.
                case 6:
                    if(result.getPartCount() <= 0) {
                        ReWardState fileState = new ReWardState();
                        fileState.setRejected();
                        fileState.setContent(result.getPath());
                        fileState.setLoading(this.jumpState);
                        this.host.messageHandler.sendMessage(this.host.messageHandler.obtainMessage(1, fileState));
                        break;
                    }

                    ReWardState resultState = new ReWardState();
                    resultState.setRejected();
                    resultState.setEntry(result);
                    resultState.setLoading(this.jumpState);
                    this.host.messageHandler.sendMessage(this.host.messageHandler.obtainMessage(8, resultState));
                    break;
                // Status 13 steps the index and posts message 4; unlike the states for messages 1
                // and 8, this state gets no loading flag.
                case 13:
                    this.host.chapterIndex++;
                    ReWardState stepState = new ReWardState();
                    stepState.setRejected();
                    // Step "-1" is the login request code that reopens the previous chapter.
                    stepState.setHint("-1");
                    this.host.messageHandler.sendMessage(this.host.messageHandler.obtainMessage(4, stepState));
                    break;
                // Status 14 steps the index and posts empty message 6.
                case 14:
                    this.host.chapterIndex++;
                    this.host.messageHandler.sendEmptyMessage(6);
                    break;
                // Any other status, like the null result below, steps the index and posts empty
                // message 3.
                default:
                    this.host.chapterIndex++;
                    this.host.messageHandler.sendEmptyMessage(3);
                    break;
            }
        } else {
            this.host.chapterIndex++;
            this.host.messageHandler.sendEmptyMessage(3);
        }
    }

    /**
     * Set as the loading flag on the states for messages 1 and 8, and passed on to
     * NextZoneConfigCallback.
     */
    private final boolean jumpState;
    final TextViewerActivity host;
    /**
     * Forwarded unchanged to loadOnlineChapter.
     */
    private final boolean fromCache;
    /**
     * Forwarded unchanged to loadOnlineChapter as its last argument.
     */
    private final boolean forceFetch;
}
