package com.nd.android.pandareader.zone.purchase;

import android.app.Activity;

import com.nd.android.pandareader.zone.novelzone.ChapterInfo;

import java.io.File;
import java.util.ArrayList;

/**
 * Buys one online chapter from a sale offer: finds the chapter on its page of the chapter list and
 * pays for and downloads it through the payment check.
 */
public final class ChapterPurchaseTask extends ChapterAdvancer {
    public int downloadType;
    private final String bookId;
    private boolean silent;
    private String sourceUrl;
    private String bookName;
    private String resType;
    private int position;
    private int pageIndex;
    private int pageCount;
    private int recordCount;
    private String chapterName;
    private String listUrl;

    public ChapterPurchaseTask(String bookId, String fileName) {
        super(bookId, fileName);
        this.bookId = bookId;
    }

    public final void setContext(Activity activity) {
        setActivity(activity);
    }

    public final void setSilent(boolean silent) {
        this.silent = silent;
    }

    public final void setSaleUrl(String saleUrl) {
        setUrl(saleUrl);
    }

    public final void setSource(String sourceUrl, String bookName, String resType) {
        this.sourceUrl = sourceUrl;
        this.bookName = bookName;
        this.resType = resType;
        setTitle(bookName);
    }

    public final void setPageInfo(int position, int pageIndex, int pageCount, int recordCount) {
        this.position = position;
        this.pageIndex = pageIndex;
        this.pageCount = pageCount;
        this.recordCount = recordCount;
    }

    public final void setCallback(LoadCallback callback) {
        setListener(callback);
    }

    public final void setChapter(String chapterName, String listUrl) {
        this.chapterName = chapterName;
        this.listUrl = listUrl;
    }

    /** The download folder must exist or be made before the task starts. */
    public final boolean prepare(String dir) {
        File folder = new File(dir);
        return folder.isDirectory() || folder.mkdirs();
    }

    // Loads the chapter list page and keeps the chapter at the given position on it.
    @Override
    public final boolean isReady() {
        ChapterInfo[] items = this.cache.loadChapters(this.listUrl, this.bookId, null);
        this.chapters = new ArrayList<>();
        if (items != null && this.position >= 0 && this.position < items.length) {
            this.chapters.add(items[this.position]);
        }
        return !this.chapters.isEmpty();
    }

    @Override
    public final boolean hasNext() {
        return this.chapters != null && !this.chapters.isEmpty();
    }

    @Override
    public final void downloadNext() {
        payForChapter(this.chapters.remove(0));
    }
}
