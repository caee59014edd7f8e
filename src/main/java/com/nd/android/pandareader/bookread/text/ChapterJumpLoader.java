package com.nd.android.pandareader.bookread.text;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.nd.android.pandareader.zone.novelzone.ChapterLoader2;

/** Loads the online chapter beside the one on screen and reports its result to a handler. */
final class ChapterJumpLoader {
    private final Activity activity;
    private int chapterIndex;
    private String bookId;
    private String url;

    ChapterJumpLoader(Activity activity) {
        this.activity = activity;
    }

    void setChapterIndex(int chapterIndex) {
        this.chapterIndex = chapterIndex;
    }

    void setBookId(String bookId) {
        this.bookId = bookId;
    }

    void setUrl(String url) {
        this.url = url;
    }

    void start(final Handler handler, final int what) {
        new Thread() {
            public void run() {
                // The reader's own loader is kept when there is one.
                ChapterLoader2 loader = ChapterLoader2.cancel();
                if (loader == null) {
                    loader = ChapterLoader2.create(bookId, url, null, null);
                }
                Object result = loader.loadPage(activity, chapterIndex, true, false, false, false, null);
                Message.obtain(handler, what, result).sendToTarget();
            }
        }.start();
    }
}
