/*
 * Downloads every chapter of a book that is not stored locally, one catalog page per downloadNext
 * call, and pays for paid chapters already recorded as purchased. isReady resets the page counters
 * and checks that the cache and the book keys are present. hasNext compares the next page number
 * with the page total that each load refreshes. The run stops at the first paid chapter not yet
 * bought, and a failed page load or a lost network ends the call with an exception.
 */
package com.nd.android.pandareader.zone.purchase;

import android.text.TextUtils;

import com.nd.android.pandareader.ApplicationInit;
import com.nd.android.pandareader.common.PayUrlBuilder;
import com.nd.android.pandareader.common.ToastHelper;
import com.nd.android.pandareader.download.NetworkClients;
import com.nd.android.pandareader.payment.PaymentUrlHelper;
import com.nd.android.pandareader.zone.ResTypeParser;
import com.nd.android.pandareader.zone.novelzone.ChapterInfo;
import com.nd.android.pandareader.zone.novelzone.ChapterLoader2;
import com.nd.android.wscc.R;

public final class PagedChapterDownloader extends ChapterAdvancer {
    /**
     * Number of the next page to load; downloadNext advances it before loading.
     */
    private int pageIndex = 1;
    /**
     * Page total reported by the cache after the latest load; it starts at 1 so the first page is
     * always fetched.
     */
    private int pageCount = 1;

    public PagedChapterDownloader(String str, String str2) {
        super(str, str2);
    }

    @Override
    public final boolean isReady() {
        this.pageIndex = 1;
        this.pageCount = 1;
        boolean z = (this.cache == null || TextUtils.isEmpty(getBookKey()) || TextUtils.isEmpty(getChapterKey())) ? false : true;
        if (z) {
            setUrl(ApplicationInit.appContext.getString(R.string.start_free_chapter_download));
        }
        return z;
    }

    // Downloads one page of chapters; progress spans all pages
    @Override
    public final void downloadNext() throws Exception {
        int i = 0;
        String bookKey = getBookKey();
        String buildPageUrl = ChapterLoader2.buildPageUrl(getBookId(), null, getBookKey(), getChapterKey(), getSourceTag(), this.pageIndex);
        this.pageIndex++;
        ChapterInfo[] chapterInfoArr = this.cache.loadChapters(buildPageUrl, getBookKey(), getChapterKey());
        this.pageCount = this.cache.getTotalPages();
        if (chapterInfoArr == null || chapterInfoArr.length <= 0) {
            // The toast separates a failed load while online from having no connection.
            ToastHelper.showShort(NetworkClients.isNetworkAvailable() ? R.string.network_error : R.string.common_message_netConnectFail);
            throw new Exception("download fail!");
        }
        for (ChapterInfo chapterInfo2 : chapterInfoArr) {
            i++;
            if (!NetworkClients.isNetworkAvailable()) {
                throw new Exception("net connect fail: bookname: " + getChapterKey() + ", pageIndex: " + this.pageIndex);
            }
            if (chapterInfo2 != null && shouldDownload(chapterInfo2) && TextUtils.isEmpty(ChapterLoader2.buildLocalPath(chapterInfo2))) {
                if (chapterInfo2.isPaid()) {
                    if (!PaymentUrlHelper.isChapterPurchased(bookKey, ResTypeParser.parseResType(getBookId()), chapterInfo2)) {
                        // A paid chapter not yet bought stops the whole run, not just this page.
                        requestStop();
                        break;
                    }
                    payForChapter(chapterInfo2);
                } else {
                    downloadChapter(chapterInfo2);
                }
                String joinKey = BatchPurchaseHelper.joinKey(chapterInfo2.getItemId(), chapterInfo2.getChapterTitle());
                BatchPurchaseHelper.removeProgress(joinKey);
                if (this.listener != null) {
                    this.listener.onComplete(chapterInfo2.getPriceType(), joinKey);
                }
                if (!this.running) {
                    break;
                }
            }
            if (this.listener != null) {
                // pageIndex already points past the current page, so pageIndex - 2 pages are
                // complete. Example: with 4 pages, on page 3 after 5 of 10 chapters, this gives 12
                // plus 50, or 62.
                int progress = (int) (i * 100.0f / chapterInfoArr.length / this.pageCount);
                if (this.pageIndex > 2) {
                    progress += (this.pageIndex - 2) * 100 / this.pageCount;
                }
                this.listener.onCode(progress);
                BatchPurchaseHelper.setTotal(progress);
            }
            notifyListener();
        }
        if (this.listener != null && this.running) {
            // After page 3 of 4 this gives 75.
            int progress = (this.pageIndex - 1) * 100 / this.pageCount;
            this.listener.onCode(progress);
            BatchPurchaseHelper.setTotal(progress);
        }
    }

    @Override
    public final void onFinished() {
        super.onFinished();
        BatchPurchaseHelper.clearProgress();
    }

    @Override
    public final boolean hasNext() {
        return this.pageIndex <= this.pageCount;
    }

    @Override
    public final String getBookId() {
        // Without a stored book id, a novel pay URL built from the book key is returned instead.
        return TextUtils.isEmpty(super.getBookId()) ? PayUrlBuilder.buildNovelPayUrl(getBookKey(), getExtra()) : super.getBookId();
    }
}
