/*
 * Receives the zone config and builds the purchase dialog on the host. It wires in four handlers
 * that all use this callback as their owner: a selection listener, a confirm action, a cancel
 * action and a sale-option click listener. On a config error it goes on with an NdZoneConfigData
 * built from null, so the dialog is still created. The book id comes from host.novelId, or from
 * the intent's key_primeval_url when that id is empty, and the resource type also comes from that
 * URL.
 */
package com.nd.android.pandareader.bookread.text;

import android.text.TextUtils;

import com.nd.android.pandareader.common.request.PullListener;
import com.nd.android.pandareader.common.request.PullResult;
import com.nd.android.pandareader.chapterdownload.DownloadResult;
import com.nd.android.pandareader.util.AppUtils;
import com.nd.android.pandareader.zone.purchase.PurchaseDialogs;
import com.nd.netprotocol.NdZoneConfigData;

/**
 * Builds the purchase dialog for a chapter that needs buying when paging forward; on a config load
 * error it is built with auto-buy off.
 */
final class NextZoneConfigCallback implements PullListener<NdZoneConfigData> {
    NextZoneConfigCallback(NextChapterLoadThread owner, DownloadResult chapter, boolean autoScroll) {
        this.owner = owner;
        this.chapter = chapter;
        this.autoScroll = autoScroll;
    }

    @Override
    public final void onError(int code, int errorCode, PullResult result) {
        onPulled(code, new NdZoneConfigData(null), result);
    }

    @Override
    public final void onPulled(int code, NdZoneConfigData data, PullResult result) {
        NdZoneConfigData configData = (NdZoneConfigData)data;
        NextZoneLoginCallback loginCallback = new NextZoneLoginCallback(this);
        NextZoneRetryCallback retryCallback = new NextZoneRetryCallback(this, this.autoScroll, this.chapter);
        NextZoneCancelCallback cancelCallback = new NextZoneCancelCallback(this);
        NextSaleInfoClickListener saleInfoListener = new NextSaleInfoClickListener(this, this.chapter);
        // The temporary no-hint flag starts as false for each dialog; the selection listener
        // changes it, and the confirm action copies it into the saved flag.
        AppUtils.setPurchaseNoHintTmp(false);
        String url;
        if(this.owner.host.getIntent() != null) {
            url = this.owner.host.getIntent().getStringExtra("key_primeval_url");
        } else {
            url = null;
        }

        url = TextViewerActivity.decodeActionUrl(url);
        String currentBookId = this.owner.host.novelId;
        String bookId = currentBookId;
        if(TextUtils.isEmpty(currentBookId)) {
            bookId = TextViewerActivity.extractBookId(url);
        }

        // resType stays -1 unless the lower-cased URL contains restype=5 or restype=8; for
        // example, a URL with ResType=8 gives 8, and one containing both gives 5 because 5 is
        // checked first.
        int resType = -1;
        if(url != null && !url.equals("")) {
            String lowerUrl = url.toLowerCase();
            if(lowerUrl.contains("restype=5")) {
                resType = 5;
            } else if(lowerUrl.contains("restype=8")) {
                resType = 8;
            }
        }

        // Any purchase dialog still open is dismissed before the host's reference is replaced.
        if(this.owner.host.purchaseDialog != null) {
            this.owner.host.purchaseDialog.dismiss();
        }

        this.owner.host.purchaseDialog = PurchaseDialogs.createPurchaseDialog(this.owner.host, this.chapter.getErrorMessage(), loginCallback, retryCallback, cancelCallback, saleInfoListener, this.owner.host.requestHandler, bookId, resType, configData.isAutoPandaMulityWML, this.chapter.getPurchaseOptions());
    }

    private final boolean autoScroll;
    private final DownloadResult chapter;
    final NextChapterLoadThread owner;
}
