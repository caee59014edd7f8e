/*
 * Starts a chapter update check each time the periodic push broadcast arrives, and provides the
 * two lookups that the check's worker uses for each book. The worker is given a handler built on
 * this receiver's context, and it later posts notifications through that handler. pushChapter
 * loads one 20-chapter catalog page and asks whether one chapter on it is purchased.
 * getLastReadChapter reads the book's saved position from the favorites history. Both lookups log
 * any exception and fall back to false or 0.
 */
package com.nd.android.pandareader.zone.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import com.nd.android.pandareader.bookread.book.Book;
import com.nd.android.pandareader.favorite.FavoriteDatabase;
import com.nd.android.pandareader.payment.PaymentUrlHelper;
import com.nd.android.pandareader.zone.ChapterUpdater;
import com.nd.android.pandareader.zone.novelzone.ChapterCatalog;
import com.nd.android.pandareader.zone.novelzone.ChapterInfo;
import com.nd.android.pandareader.zone.novelzone.ChapterLoader2;
import com.nd.android.pandareaderlib.log.Logger;

public class ChapterPushBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // A Handler built with no looper argument binds to the looper of the thread calling
        // onReceive, so the worker's notification messages are handled on that thread.
        ChapterPushHandler handler = new ChapterPushHandler(this, context);
        // When the check is done it calls the worker's onFinished, which is where pending books
        // are processed and notified.
        new ChapterUpdater().checkUpdate(new ChapterPushWorker(this, handler));
    }
    
    /**
     * Returns false when the book is null, when the page has no entry at the offset, when that
     * entry is null, or when loading throws.
     */
    public static boolean pushChapter(Book book, int chapterIndex) {
        
        boolean purchased = false;

        if(book != null) {
            ChapterCatalog catalog = new ChapterCatalog();
            
            String bookId = book.getBookId();
            String bookName = book.getName();
            String siteId = book.getSiteId();
            String primevalUrl = book.getLocalPath();
            
            // The URL is built from a new Book holding only these four fields, with last-read
            // index 0, so the caller's book is never handed to buildPageUrl.
            Book tmpbook = new Book();
            tmpbook.setBookId(bookId);
            tmpbook.setName(bookName);
            tmpbook.setSiteId(siteId);
            tmpbook.setLocalPath(primevalUrl);
            tmpbook.setLastReadChapterIndex(0);
            
            // 每页20章
            int page = chapterIndex / 20 + 1;
            // The absolute index becomes a page and an offset on it, e.g. 45 gives page 3 and
            // offset 5. A negative index gives a negative offset, and the array access below then
            // throws inside the try, so the method returns false.
            chapterIndex = chapterIndex % 20;
            String pageUrl = ChapterLoader2.buildPageUrl(primevalUrl, tmpbook, bookId, bookName, siteId, page);
            try {
               
                ChapterInfo[] chapters = catalog.loadChapters(pageUrl, bookId, bookName, false);
                if(chapters != null && chapters.length > chapterIndex) {
                    ChapterInfo chapter = chapters[chapterIndex];
                    if(chapter != null) {
                        purchased = PaymentUrlHelper.isChapterPurchased(bookId, 5, chapter);
                    }
                }
            } catch (Exception e) {
                Logger.error(e);
            }
        }
        return purchased;
    }
    
    /**
     * Reads the int in column 9 of the first history row for the book id. It returns 0 for a null
     * book, no rows, or any error. The cursor and the database are closed in finally, even when
     * opening fails partway.
     */
    public static int getLastReadChapter(Book book) {
        int chapterIndex = 0;
        FavoriteDatabase database = null;
        Cursor c = null;
        
        if(book != null) {
            try {
                database = new FavoriteDatabase();
                database.openDatabase();
                
                String bookId = book.getBookId();
                book.getSiteId();
                
                c = database.queryBookHistory(bookId);
                if(c != null && c.getCount() > 0) {
                    c.moveToFirst();
                    chapterIndex = c.getInt(9);
                }
            } catch (Exception e) {
                Logger.error(e);
            }  finally {
                if(c != null)
                    c.close();

                if(database != null)
                    database.close();
            }
        }
        return chapterIndex;
    }
}
