package com.nd.android.pandareader.zone.purchase;

import android.app.Activity;
import android.text.TextUtils;

import com.nd.android.pandareader.common.PayUrlBuilder;
import com.nd.android.pandareader.common.ResultMessage;
import com.nd.android.pandareader.payment.PaymentUrlHelper;
import com.nd.android.pandareader.zone.ResTypeParser;
import com.nd.android.pandareader.zone.novelzone.ChapterInfo;
import com.nd.android.pandareaderlib.util.storage.StorageUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Buys the chapters of a sale offer: from the chapter being opened to the end of its page of the
 * chapter list, the paid ones in one batch through the offer's pay URL, then downloads them. A
 * refused purchase (the recharge offer, a login) goes to the callback's onMessage.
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
    private String saleUrl;
    /** Item id to the download URL of each paid chapter the purchase answered. */
    private HashMap<String, String> downloadUrls;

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
        this.saleUrl = saleUrl;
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

    // Loads the chapter list page, keeps the chapters from the given position on and buys the paid ones.
    @Override
    public final boolean isReady() {
        ChapterInfo[] items = this.cache.loadChapters(this.listUrl, this.bookId, null);
        this.chapters = new ArrayList<>();
        for (int i = Math.max(this.position, 0); items != null && i < items.length; i++) {
            this.chapters.add(items[i]);
        }
        String itemTags = BatchPurchaseHelper.joinChapterItems(this.chapters);
        if (TextUtils.isEmpty(itemTags)) {
            return !this.chapters.isEmpty();
        }
        itemTags = BatchPurchaseHelper.wrapXmlData(itemTags);
        ResultMessage result = PaymentUrlHelper.requestBatchPurchase(
                PayUrlBuilder.buildCoinPayUrlAlt(this.saleUrl, itemTags, null, null, false, true, false),
                BatchPurchaseHelper.gzipCompress(itemTags), StorageUtils.resolvePath("/temp/download.xml"), true);
        if (result.getCode() != 5) {
            if (this.listener != null) {
                this.listener.onMessage(result);
            }
            return false;
        }
        this.downloadUrls = result.getExtras() != null ? result.getExtras() : new HashMap<String, String>();
        PaymentUrlHelper.addChapterIds(this.bookId, ResTypeParser.parseResType(this.sourceUrl), this.downloadUrls.keySet());
        // Paid chapters the purchase did not sell stay closed.
        ArrayList<ChapterInfo> unsold = new ArrayList<>();
        for (ChapterInfo chapter : this.chapters) {
            if (chapter != null && chapter.isPaid() && !this.downloadUrls.containsKey(chapter.getItemId())) {
                unsold.add(chapter);
            }
        }
        this.chapters.removeAll(unsold);
        return !this.chapters.isEmpty();
    }

    @Override
    public final boolean hasNext() {
        return this.chapters != null && !this.chapters.isEmpty();
    }

    @Override
    public final void downloadNext() {
        ChapterInfo chapter = this.chapters.remove(0);
        if (chapter.isPaid()) {
            downloadPaidChapter(chapter.getItemId(), chapter.getChapterTitle(), this.downloadUrls.get(chapter.getItemId()), chapter.getPriceType());
        } else {
            downloadChapter(chapter);
        }
    }
}
