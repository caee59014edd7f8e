/*
 * Runs when the chapter update check finishes and handles every book that the store lists for
 * chapter push. For each book it picks the chapter index the notification will open, prefetches
 * the catalog page holding that chapter and the next page if newer chapters lie beyond it, and
 * stores chapterNum - 1 as the book's latest push index. It then sends message 5429 with the
 * record to the handler. When no books come back and the store also counts none pending, it
 * cancels the repeating push alarm and stops the connectivity listener, unless system push is
 * disabled.
 */
package com.nd.android.pandareader.zone.push;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.nd.android.pandareader.AdaptConfig;
import com.nd.android.pandareader.ApplicationInit;
import com.nd.android.pandareader.bookread.bookpack.BookRecord;
import com.nd.android.pandareader.bookread.book.Book;
import com.nd.android.pandareader.common.BookUrlParser;
import com.nd.android.pandareader.zone.UpdateCallback;
import com.nd.android.pandareader.zone.ndaction.NdActionUrl;
import com.nd.android.pandareader.zone.novelzone.ChapterCatalog;
import com.nd.android.pandareader.zone.novelzone.ChapterLoader2;

import java.util.ArrayList;

final class ChapterPushWorker implements UpdateCallback {
    
    private final Handler handler;
    final ChapterPushBroadcastReceiver receiver;
    
    ChapterPushWorker(ChapterPushBroadcastReceiver receiver, Handler handler) {
        this.receiver = receiver;
        this.handler = handler;
    }
    
    @Override
    public final void onFinished() {
        ArrayList<BookRecord> books = PushScheduler.getPendingChapters();
        if(books != null && !books.isEmpty()) {
            ChapterCatalog catalog = new ChapterCatalog();
            
            for(BookRecord bookRecord : books) {
                // With a null handler, every record is skipped, so nothing is saved or notified.
                if(bookRecord == null || handler == null)
                    continue;
                NdActionUrl bookUrl = NdActionUrl.parse(bookRecord.readUrl);
                // A readUrl that cannot be parsed skips the record completely, including the index
                // update and the notification.
                if(bookUrl == null)
                    continue;  // 无效的bookUrl，无法推送
                
                Book book = BookUrlParser.parseBookUrl(bookUrl.getUrl());
                if(book != null) {
                    int oldLatestChapterIndex = ChapterPushBroadcastReceiver.getLastReadChapter(book);
                    // This is the index of the last chapter before the new ones, e.g. 50 chapters
                    // with 3 new gives 46 (the new ones are 47 to 49).
                    int latestChapterIndex = bookRecord.chapterNum - bookRecord.newChapterCount - 1;
                    // If the saved reading position is before that chapter, no chapter index is
                    // pushed. Otherwise the index is pushed only when that chapter is purchased;
                    // if it is not, -1 is stored and hasPendingSync is set so the activity gets
                    // need_to_jump_next. These two fields live only on the in-memory record passed
                    // to the handler.
                    if(oldLatestChapterIndex < latestChapterIndex) {
                        bookRecord.latestPushChapterIndex = -1;
                    } else {
                        final boolean pushed = ChapterPushBroadcastReceiver.pushChapter(book, latestChapterIndex);
                        if(pushed) {
                            bookRecord.latestPushChapterIndex = latestChapterIndex;
                        } else {
                            bookRecord.latestPushChapterIndex = -1;
                            bookRecord.hasPendingSync = true;
                        }
                    }
                    
                    String primevalUrl = book.getLocalPath();
                    
                    // Example: index 46 is on page 3 (46 / 20 + 1).
                    int page = latestChapterIndex / 20 + 1;
                    String pageUrl = ChapterLoader2.buildPageUrl(primevalUrl, book, bookRecord.bookId, bookRecord.bookName, book.getSiteId(), page);
                    catalog.fetchCatalogFile(pageUrl, bookRecord.bookName, true);
                    // 最新章节在后面的页时，预加载下一页
                    boolean needPreloadNext = (bookRecord.chapterNum - 1) / 20 + 1 > page;
                    if(needPreloadNext) {
                        pageUrl = ChapterLoader2.buildPageUrl(primevalUrl, book, bookRecord.bookId, bookRecord.bookName, book.getSiteId(), page + 1);
                        catalog.fetchCatalogFile(pageUrl, bookRecord.bookName, true);
                    }
                }
                
                // This is stored for every record whose URL parsed, even when parseBookUrl
                // returned null and no catalog work was done.
                int notLatestChapterIndex = bookRecord.chapterNum - 1;
                PushScheduler.setChapterIndex(bookRecord.bookId, notLatestChapterIndex);
                
                Message.obtain(handler, 5429, bookRecord).sendToTarget();
            }
        } else if(!PushScheduler.hasPendingChapters()) {
            if(!AdaptConfig.getInstance().isNoSysPush()) {
                Intent intent = new Intent("com.nd.android.pandareader.zone.chapter.push.ChapterPush");
                // The same action and request code 0 as startPushAlarm let AlarmManager.cancel
                // match that alarm.
                PendingIntent pi = PendingIntent.getBroadcast(ApplicationInit.appContext, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
                AlarmManager am = (AlarmManager) ApplicationInit.appContext.getSystemService(Context.ALARM_SERVICE);
                am.cancel(pi);
                
                PushScheduler.stopConnectivityListener();
            }
        }
    }
}
