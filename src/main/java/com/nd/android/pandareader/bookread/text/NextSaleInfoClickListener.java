/*
 * Click listener for a sale option in the purchase dialog built by NextZoneConfigCallback. It
 * dismisses the dialog, clears the waiting state on the host and its text view, and, if the
 * clicked view is tagged with an NdSaleData.SaleInfo, starts the purchase of that option for the
 * stored chapter.
 */
package com.nd.android.pandareader.bookread.text;

import android.view.View;

import com.nd.android.pandareader.chapterdownload.DownloadResult;
import com.nd.netprotocol.NdSaleData;

final class NextSaleInfoClickListener implements View.OnClickListener {
    NextSaleInfoClickListener(NextZoneConfigCallback owner, DownloadResult chapter) {
        this.owner = owner;
        this.chapter = chapter;
    }

    @Override
    public final void onClick(View view) {
        // owner.owner.host reaches the activity through the config callback and then its load
        // thread.
        if(this.owner.owner.host.purchaseDialog != null) {
            this.owner.owner.host.purchaseDialog.dismiss();
        }

        this.owner.owner.host.hideWaiting();
        if(this.owner.owner.host.textDraw != null) {
            this.owner.owner.host.textDraw.setWaiting(false);
            this.owner.owner.host.textDraw.postInvalidate();
        }

        Object tag = view.getTag();
        // A view without a SaleInfo tag only closes the dialog and clears the waiting state.
        if(tag != null && tag instanceof NdSaleData.SaleInfo) {
            NdSaleData.SaleInfo saleInfo = (NdSaleData.SaleInfo)tag;
            TextViewerActivity.startChapterPurchase(this.owner.owner.host, saleInfo, this.chapter);
        }
    }

    private final DownloadResult chapter;
    final NextZoneConfigCallback owner;
}
