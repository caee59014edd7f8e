/*
 * Background loader for the chapter at host.chapterIndex that reports back through
 * host.messageHandler. A database record whose path exists as a File is posted at once as message
 * 1 in an accepted ReWardState that also carries the jump state, playbook as its coin amount and
 * the auto-scroll flag. Otherwise it may send message 4 to host.handler and calls
 * loadOnlineChapter. If the index has then run past the end of host.chapterList, it steps back and
 * sends message 5. Otherwise it maps the result status to messages 2, 1 or 8, 4, 6 or 3, and every
 * outcome except status 6 decrements host.chapterIndex.
 */
package com.nd.android.pandareader.bookread.text;

import android.database.Cursor;
import android.os.Message;

import com.nd.android.pandareader.bookread.text.textpanel.TextDraw;
import com.nd.android.pandareader.chapterdownload.DownloadResult;
import com.nd.android.pandareader.zone.style.ZoneStyleManager;

import java.io.File;

/**
 * Loads the chapter at host.chapterIndex when paging forward (openOnlineChapter has stepped the
 * index on), from a local file if the database row points to one, otherwise through loadChapterData.
 */
final class PreviousChapterLoadThread extends Thread {
    PreviousChapterLoadThread(TextViewerActivity activity, boolean autoScroll, int playbook, boolean jumpState, boolean fromCache, boolean forceFetch) {
        this.host = activity;
        this.autoScroll = autoScroll;
        this.playbook = playbook;
        this.jumpState = jumpState;
        this.fromCache = fromCache;
        this.forceFetch = forceFetch;
    }

    @Override
    public final void run() {
        // The database is opened here and closed on both paths: right after a local hit, or before
        // loadOnlineChapter on a miss.
        this.host.favoriteManager.openDatabase();
        Cursor cursor = this.host.favoriteManager.queryChapterRecords(this.host.novelId, this.host.chapterIndex);
        // A null cursor or an empty result skips the local check; only the first row is read.
        if(cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            String path = cursor.getString(0);
            // The chapter is already stored locally
            if(new File(path).exists()) {
                // Chapter record columns 10, 12 and 14 hold the site id (the chapter name), site flag and URL.
                this.host.chapterName = cursor.getString(10);
                this.host.chapterFlag = cursor.getInt(12);
                this.host.chapterUrl = cursor.getString(14);
                // The raw stored path is used as the content, and the state is marked accepted and
                // carries the playbook and auto-scroll values.
                ReWardState state = new ReWardState();
                state.setAccepted();
                state.setContent(path);
                state.setLoading(this.jumpState);
                state.setCoinAmount(this.playbook);
                state.setChecked(this.autoScroll);
                this.host.messageHandler.sendMessage(this.host.messageHandler.obtainMessage(1, state));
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

        // The waiting message is skipped when textDraw is null or its isWaiting returns true.
        if(this.host.textDraw != null && !this.host.textDraw.isWaiting()) {
            this.host.handler.sendMessage(Message.obtain(this.host.handler, 4, 1));
        }

        this.host.favoriteManager.close();
        DownloadResult result = this.host.loadOnlineChapter(0, true, this.fromCache, this.host.purchaseHint, this.forceFetch);
        // This bound check runs before the result is looked at. For example, with a list of size
        // 10 and chapterIndex 10, the index goes back to 9, the view is redrawn and message 5 is
        // sent, whatever loadOnlineChapter returned; a null chapterList skips the check.
        if(this.host.chapterList != null && this.host.chapterIndex > this.host.chapterList.size() - 1) {
            this.host.chapterIndex--;
            this.host.textDraw.postInvalidate();
            this.host.messageHandler.sendEmptyMessage(5);
        } else if(result != null) {
            switch(result.getStatus()) {
                // Status 1 hands off to PreviousZoneConfigCallback for the purchase dialog, and
                // steps the index back and clears isLoading without posting a message.
                case 1:
                    ZoneStyleManager.loadConfigIfMissing(this.host.requestHandler, new PreviousZoneConfigCallback(this, result, this.autoScroll, this.playbook, this.jumpState));
                    this.host.chapterIndex--;
                    this.host.isLoading = false;
                    break;
                // These statuses step back and hand the whole DownloadResult to messageHandler as
                // message 2.
                case 2:
                case 3:
                case 4:
                case 15:
                    this.host.chapterIndex--;
                    this.host.messageHandler.sendMessage(this.host.messageHandler.obtainMessage(2, result));
                    break;
                // Status 6 stores the result's URL on the host and keeps the index; a part count
                // of 0 or less posts the file path as message 1, and a positive count posts the
                // DownloadResult as message 8.
                case 6:
                    this.host.chapterUrl = result.getUrl();
                    if(result.getPartCount() <= 0) {
                        ReWardState fileState = new ReWardState();
                        fileState.setAccepted();
                        fileState.setContent(result.getPath());
                        fileState.setLoading(this.jumpState);
                        fileState.setCoinAmount(this.playbook);
                        fileState.setChecked(this.autoScroll);
                        this.host.messageHandler.sendMessage(this.host.messageHandler.obtainMessage(1, fileState));
                        break;
                    }

                    ReWardState resultState = new ReWardState();
                    resultState.setAccepted();
                    resultState.setEntry(result);
                    resultState.setLoading(this.jumpState);
                    resultState.setCoinAmount(this.playbook);
                    resultState.setChecked(this.autoScroll);
                    this.host.messageHandler.sendMessage(this.host.messageHandler.obtainMessage(8, resultState));
                    break;
                // Status 13 steps back and posts message 4 with an accepted state that carries the
                // loading, coin and checked values as well as the hint.
                case 13:
                    this.host.chapterIndex--;
                    ReWardState stepState = new ReWardState();
                    stepState.setAccepted();
                    stepState.setLoading(this.jumpState);
                    stepState.setCoinAmount(this.playbook);
                    stepState.setChecked(this.autoScroll);
                    // Step "1" is the login request code that reopens the next chapter; the
                    // previous-chapter loader uses "-1".
                    stepState.setHint("1");
                    this.host.messageHandler.sendMessage(this.host.messageHandler.obtainMessage(4, stepState));
                    break;
                // Status 14 steps back and posts empty message 6.
                case 14:
                    this.host.chapterIndex--;
                    this.host.messageHandler.sendEmptyMessage(6);
                    break;
                // Any other status, like the null result below, steps back and posts empty message
                // 3.
                default:
                    this.host.chapterIndex--;
                    this.host.messageHandler.sendEmptyMessage(3);
                    break;
            }
        } else {
            this.host.chapterIndex--;
            this.host.messageHandler.sendEmptyMessage(3);
        }
    }

    /**
     * Set as the checked flag on each state this thread posts, and passed on to the purchase
     * callback.
     */
    private final boolean autoScroll;
    /**
     * Set as the loading flag on each state this thread posts.
     */
    private final boolean jumpState;
    final TextViewerActivity host;
    /**
     * Stored as the coin amount on each posted state, and passed on to PreviousZoneConfigCallback.
     */
    private final int playbook;
    /**
     * Forwarded unchanged to loadOnlineChapter, together with forceFetch below.
     */
    private final boolean fromCache;
    private final boolean forceFetch;
}
