/*
 * Runs a chapter load for an online read action off the main thread.
 */
package com.nd.android.pandareader.zone.ndaction;

import com.nd.android.pandareader.bookread.book.Book;
import com.nd.android.pandareaderlib.icon.TitledIcon;

final class ReadOnlineChapterThread extends Thread {
    private final ActionHandler handler;
    private final NdActionUrl params;
    private final Book book;
    private final int index;
    private final TitledIcon callback;

    final ReadOnlineNdAction action;

    ReadOnlineChapterThread(ReadOnlineNdAction action, ActionHandler handler, NdActionUrl ndActionUrl,
                            Book book, int chapterIndex, TitledIcon callback){
        this.action = action;
        this.handler = handler;
        params = ndActionUrl;
        this.book = book;
        index = chapterIndex;
        this.callback = callback;
    }

    @Override
    public void run() {
        // The current-page check happens when the thread runs, so a page left before then loads
        // nothing.
        if (action.isCurrentPage()) {
            action.loadChapter(params, book, index, callback);

        }
    }
}
