/*
 * Downloads a batch of at most 20 chapters of a book that are not stored locally, buying the paid
 * ones through one purchase request. onChaptersUpdated fills the inherited chapters list, first
 * from the given chapter array and then from later catalog pages. isReady sends the paid item ids
 * to the purchase service and drops any paid chapter the reply did not grant. hasNext and
 * downloadNext then handle one chapter per call. isReady must run after the list is filled,
 * because it sets totalCount and freeChapterMap, which downloadNext reads.
 */
package com.nd.android.pandareader.zone.purchase;

import android.text.TextUtils;

import com.nd.android.pandareader.ApplicationInit;
import com.nd.android.pandareader.common.ResultMessage;
import com.nd.android.pandareader.common.PayUrlBuilder;
import com.nd.android.pandareader.common.ToastHelper;
import com.nd.android.pandareader.payment.PaymentUrlHelper;
import com.nd.android.pandareader.util.NumberParser;
import com.nd.android.pandareader.zone.ResTypeParser;
import com.nd.android.pandareader.zone.novelzone.ChapterInfo;
import com.nd.android.pandareader.zone.novelzone.ChapterLoader2;
import com.nd.android.pandareader.zone.sessionmanage.SessionManager;
import com.nd.android.pandareaderlib.log.Logger;
import com.nd.android.pandareaderlib.util.storage.StorageUtils;
import com.nd.android.wscc.R;

import java.util.ArrayList;
import java.util.HashMap;

public final class BatchChapterDownloader extends ChapterAdvancer {
    /**
     * Position in chapters of the next chapter downloadNext handles; isReady resets it to 0.
     */
    private int currentIndex;
    /**
     * Extras of the purchase reply, keyed by item id; a key marks a paid chapter that was granted,
     * and its value is passed to downloadPaidChapter.
     */
    private HashMap<String, String> freeChapterMap;
    /**
     * XML body of paid item ids last sent to the purchase service.
     */
    private String itemTags;
    /**
     * Inclusive page range scanned by onChaptersUpdated; startPage is skipped when the passed-in
     * array is used.
     */
    private int startPage = 1;
    private int endPage = 1;
    private int startIndex = 0;
    /**
     * Index in the passed-in array where collection starts; it stays -1 until setRange is called.
     */
    private int firstChapterIndex = -1;
    /**
     * List size fixed by isReady; hasNext and the progress percentage both use it.
     */
    private int totalCount;

    public BatchChapterDownloader(String str, String str2) {
        super(str, str2);
    }

    /**
     * Must be called before onChaptersUpdated, which reads these values.
     */
    public final void setRange(int i, int i2, int i3, int i4) {
        this.firstChapterIndex = i;
        this.startPage = i2;
        this.endPage = i3;
        this.startIndex = i4;
    }

    // Collects up to 20 not yet downloaded chapters, first from the given list, then from the following pages
    @Override
    public final void onChaptersUpdated(ChapterInfo[] chapterInfoArr, String str) {
        setBaseUrl(str);
        // A fresh list replaces any earlier batch, so each call counts from zero again.
        this.chapters = new ArrayList<>(20);
        int i3 = 0;
        // The array is used only when it is non-empty and firstChapterIndex is not past its end;
        // otherwise collection starts directly from the pages.
        boolean z = chapterInfoArr != null && chapterInfoArr.length > 0 && this.firstChapterIndex <= chapterInfoArr.length;
        if (z) {
            // The loop body is empty: isDownloadable adds each chapter as a side effect, and i3
            // grows only for added chapters, so the loop stops once the 20th is added.
            for (int i = this.firstChapterIndex; i < chapterInfoArr.length && (!isDownloadable(chapterInfoArr[i]) || ++i3 < 20); i++) {
            }
        }
        // Example: with startPage 3 and endPage 5, a used array means pages 4 and 5 are loaded;
        // otherwise pages 3 to 5 are.
        int i2 = z ? this.startPage + 1 : this.startPage;
        if (i3 < 20 && i2 <= this.endPage) {
            for (int i = i2; i <= this.endPage; i++) {
                String buildPageUrl = ChapterLoader2.buildPageUrl(getBookId(), null, getBookKey(), getChapterKey(), getSourceTag(), i);
                // Pages come from the inherited cache; a null or empty page is skipped.
                ChapterInfo[] chapterInfoArr2 = this.cache.loadChapters(buildPageUrl, getBookKey(), getChapterKey());
                if (chapterInfoArr2 != null && chapterInfoArr2.length > 0) {
                    for (ChapterInfo chapterInfo : chapterInfoArr2) {
                        if (isDownloadable(chapterInfo) && ++i3 >= 20) {
                            // Returning here ends the scan once 20 chapters are collected, leaving
                            // later pages unread.
                            return;
                        }
                    }
                }
            }
        }
    }

    /**
     * True for a non-null chapter with no local file path, and such a chapter is also appended to
     * chapters, since ArrayList.add returns true after adding.
     */
    private boolean isDownloadable(ChapterInfo chapterInfo) {
        return chapterInfo != null && TextUtils.isEmpty(ChapterLoader2.buildLocalPath(chapterInfo)) && this.chapters.add(chapterInfo);
    }

    @Override
    public final boolean canContinue(boolean z) {
        ResultMessage resultMessage;
        boolean z2 = true;
        // Asks the server about the paid chapters in the batch and returns whether the download
        // may go on; with no paid chapter, no request is made and the answer is true.
        this.itemTags = BatchPurchaseHelper.joinChapterItems(this.chapters);
        if (TextUtils.isEmpty(this.itemTags)) {
            resultMessage = new ResultMessage(0);
        } else {
            this.itemTags = BatchPurchaseHelper.wrapXmlData(this.itemTags);
            Logger.debug(this.itemTags);
            ResultMessage requestSumBatchPurchase = PaymentUrlHelper.requestSumBatchPurchase(PayUrlBuilder.buildCoinPayUrl(getTitle(), this.itemTags, null, getExtra(), false, isAutoDownload(), isFinished()), BatchPurchaseHelper.gzipCompress(this.itemTags), StorageUtils.resolvePath("/temp/download.xml"), true);
            // Code 5 is a positive reply; it becomes false only when the reply has a title and z
            // is false.
            if (requestSumBatchPurchase.getCode() == 5) {
                if (!TextUtils.isEmpty(requestSumBatchPurchase.getTitle()) && !z) {
                    z2 = false;
                }
            } else if (requestSumBatchPurchase.getCode() == -12) {
                String message = requestSumBatchPurchase.getMessage();
                if (NumberParser.isNumeric(message)) {
                    // Numeric messages 4 and 10 get no toast and keep the screen open;
                    // BatchPurchaseHelper.dispatchMessage answers those two with login and the pay
                    // dialog.
                    switch (Integer.parseInt(message)) {
                        case 4:
                        case 10:
                            break;
                        default:
                            ToastHelper.showShort(R.string.pay_fail);
                            finishActivity();
                            break;
                    }
                }
                // Any -12 reply, numeric or not, makes the result false.
                z2 = false;
            } else if (requestSumBatchPurchase.getCode() == -9) {
                // When logged in, the failure is shown as a payment failure; otherwise it is shown
                // as a network error.
                if (SessionManager.isLoggedIn()) {
                    ToastHelper.showShort(R.string.pay_fail);
                } else {
                    ToastHelper.showShort(R.string.network_error);
                }
                z2 = false;
                finishActivity();
            } else {
                ToastHelper.showShort(R.string.network_error);
                z2 = false;
                finishActivity();
            }
            resultMessage = requestSumBatchPurchase;
        }
        // In practice the listener is told exactly when the result is false, because a code 5
        // reply with z true always keeps z2 true.
        if ((!z || resultMessage.getCode() != 5) && !z2 && this.listener != null) {
            this.listener.onMessage(resultMessage);
        }
        return z2;
    }

    @Override
    public final boolean isReady() {
        boolean z = true;
        // With nothing to buy, or on a code 5 reply, the start message is set as URL and true is
        // returned; any other reply returns false and is passed to the listener.
        this.itemTags = BatchPurchaseHelper.joinChapterItems(this.chapters);
        if (TextUtils.isEmpty(this.itemTags)) {
            setUrl(ApplicationInit.appContext.getString(R.string.start_free_chapter_download));
        } else {
            this.itemTags = BatchPurchaseHelper.wrapXmlData(this.itemTags);
            ResultMessage requestBatchPurchase = PaymentUrlHelper.requestBatchPurchase(PayUrlBuilder.buildCoinPayUrlAlt(getLastError(), this.itemTags, null, getExtra(), false, isResumable(), isFinished()), BatchPurchaseHelper.gzipCompress(this.itemTags), StorageUtils.resolvePath("/temp/download.xml"), true);
            Logger.debug("$$  >>>: Result:" + requestBatchPurchase.getCode());
            if (requestBatchPurchase.getCode() == 5) {
                this.freeChapterMap = requestBatchPurchase.getExtras();
                if (!(this.freeChapterMap == null || this.freeChapterMap.isEmpty())) {
                    // Records the granted ids for this book under its resource type.
                    PaymentUrlHelper.addChapterIds(getBookKey(), ResTypeParser.parseResType(getBookId()), this.freeChapterMap.keySet());
                }
                ArrayList<ChapterInfo> arrayList = new ArrayList<>(this.chapters.size());
                for (ChapterInfo chapterInfo : this.chapters) {
                    // Example: chapters [A free, B paid, C paid] with extras holding only B's id
                    // leave [A, B]; C is removed and is never downloaded.
                    if (!(chapterInfo == null || !chapterInfo.isPaid() || this.freeChapterMap.containsKey(chapterInfo.getItemId()))) {
                        arrayList.add(chapterInfo);
                    }
                }
                this.chapters.removeAll(arrayList);
                setUrl(ApplicationInit.appContext.getString(R.string.start_free_chapter_download));
            } else {
                z = false;
                if (requestBatchPurchase.getCode() == -12) {
                    String message = requestBatchPurchase.getMessage();
                    if (NumberParser.isNumeric(message)) {
                        switch (Integer.parseInt(message)) {
                            case 4:
                            case 10:
                                break;
                            default:
                                ToastHelper.showShort(R.string.pay_fail);
                                break;
                        }
                    }
                } else if (requestBatchPurchase.getCode() == -9) {
                    ToastHelper.showShort(R.string.pay_fail);
                }
                if (this.listener != null) {
                    this.listener.onMessage(requestBatchPurchase);
                }
            }
        }
        // The counters are reset on every path, so after a failed request hasNext still matches
        // the current list.
        this.currentIndex = 0;
        this.totalCount = this.chapters != null ? this.chapters.size() : 0;
        return z;
    }

    @Override
    public final void downloadNext() {
        int progressIndex;
        // A chapter already stored, or one refused by shouldDownload, is skipped but still counted
        // as handled.
        ChapterInfo chapterInfo = this.chapters.get(this.currentIndex);
        if (chapterInfo != null && TextUtils.isEmpty(ChapterLoader2.buildLocalPath(chapterInfo)) && shouldDownload(chapterInfo)) {
            String itemId = chapterInfo.getItemId();
            String chapterTitle = chapterInfo.getChapterTitle();
            if (chapterInfo.isPaid()) {
                // A paid chapter passes the value that the purchase reply paired with its item id.
                downloadPaidChapter(itemId, chapterTitle, this.freeChapterMap.get(itemId), chapterInfo.getPriceType());
            } else {
                downloadChapter(chapterInfo);
            }
            String joinKey = BatchPurchaseHelper.joinKey(itemId, chapterTitle);
            // The per-chapter progress entry, keyed as itemId_title, is dropped once the chapter
            // is done.
            BatchPurchaseHelper.removeProgress(joinKey);
            if (this.listener != null) {
                this.listener.onComplete(chapterInfo.getPriceType(), joinKey);
            }
        }
        this.currentIndex++;
        if (this.listener != null && this.running) {
            // Percentage of chapters handled, with a divisor of 1 guarding an empty batch; for
            // example, 3 of 20 gives 15.
            progressIndex = (this.currentIndex * 100) / (this.totalCount == 0 ? 1 : this.totalCount);
            this.listener.onCode(progressIndex);
            BatchPurchaseHelper.setTotal(progressIndex);
        }
        notifyListener();
    }

    @Override
    public final void onFinished() {
        super.onFinished();
        // Clears all static progress entries, including the total, when the task ends.
        BatchPurchaseHelper.clearProgress();
    }

    @Override
    public final boolean hasNext() {
        return this.currentIndex < this.totalCount;
    }
}
