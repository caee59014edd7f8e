/*
 * Shares the current book to the book shop on a background thread and reports the outcome with
 * short toasts. It finds the book in one of three ways: a book id taken from the intent's
 * key_primeval_url, a stored appraised record for absolutePath, or a fresh appraisal from the
 * path, chapter title and sample text. Every share result maps to the same toasts: null means a
 * network error, resultState 10000 means success, and any other state means failure.
 */
package com.nd.android.pandareader.bookread.text;

import android.text.TextUtils;

import com.nd.android.pandareader.util.AppUtils;
import com.nd.android.pandareader.common.ToastHelper;
import com.nd.android.wscc.R;
import com.nd.netprotocol.NdBookInfoData;
import com.nd.netprotocol.NdDataHelper;
import com.nd.netprotocol.NdRequiredData;

/**
 * The handler is held only to reach its activity's fields.
 */
final class ShareToBookShopThread extends Thread {
    final ShareHandler handler;

    ShareToBookShopThread(ShareHandler shareHandler) {
        this.handler = shareHandler;
    }

    public final void run() {
        NdBookInfoData appraiseBookInfo;
        NdRequiredData result;
        super.run();
        String stringExtra = this.handler.activity.getIntent().getStringExtra("key_primeval_url");
        // First path: the URL yields a book id, which is sent with the resource type extracted
        // from the same URL and bookshopShare.
        if (!TextUtils.isEmpty(AppUtils.getBookIdFromUrl(stringExtra))) {
            result = NdDataHelper.shareToBookShop(AppUtils.getBookIdFromUrl(stringExtra), TextViewerActivity.extractResType(stringExtra), this.handler.activity.bookshopShare);
            if (result == null) {
                ToastHelper.showShort(R.string.network_error);
            } else if (result.resultState == 10000) {
                ToastHelper.showShort(R.string.note_share_to_bookshop_success);
            } else {
                ToastHelper.showShort(R.string.note_share_to_bookshop_fail);
            }
        } else {
            // Second path: with no id in the URL, a stored record for the file is used, with its
            // coverUrl and count passed as the first two share arguments.
            HastenRecord appraisedInfo = NdDataHelper.getAppraisedInfo(this.handler.activity.absolutePath);
            if (appraisedInfo != null) {
                result = NdDataHelper.shareToBookShop(appraisedInfo.coverUrl, String.valueOf(appraisedInfo.count), this.handler.activity.bookshopShare);
                if (result == null) {
                    ToastHelper.showShort(R.string.network_error);
                } else if (result.resultState == 10000) {
                    ToastHelper.showShort(R.string.note_share_to_bookshop_success);
                } else {
                    ToastHelper.showShort(R.string.note_share_to_bookshop_fail);
                }
            } else {
                // Third path: the book is appraised from its path, chapter title and sample text.
                // A null result shows the network error toast, and a resultState other than 10000
                // shows the book-not-exist toast without sharing.
                appraiseBookInfo = NdDataHelper.appraiseBookInfo(this.handler.activity.absolutePath, this.handler.activity.getChapterTitle(), this.handler.activity.textDraw.getSampleText());
                if (appraiseBookInfo != null) {
                    if (appraiseBookInfo.resultState == 10000) {
                        result = NdDataHelper.shareToBookShop(appraiseBookInfo.bookId, String.valueOf(appraiseBookInfo.resType), this.handler.activity.bookshopShare);
                        if (result == null) {
                            ToastHelper.showShort(R.string.network_error);
                        } else if (result.resultState == 10000) {
                            ToastHelper.showShort(R.string.note_share_to_bookshop_success);
                        } else {
                            ToastHelper.showShort(R.string.note_share_to_bookshop_fail);
                        }
                    } else {
                        ToastHelper.showShort(R.string.note_book_not_exist);
                    }
                } else {
                    ToastHelper.showShort(R.string.network_error);
                }
            }
        }
    }
}
