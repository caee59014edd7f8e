/*
 * Runs when the purchase dialog's confirm action is chosen, and it takes its owner, auto-scroll
 * flag and chapter from NextZoneConfigCallback.
 */
package com.nd.android.pandareader.bookread.text;

import com.nd.android.pandareader.chapterdownload.DownloadResult;
import com.nd.android.pandareader.util.AppUtils;
import com.nd.android.pandareader.zone.purchase.ClickCallback;

/**
 * Confirm action for the forward purchase dialog: closes it, saves the no-hint choice and reloads
 * through goToPrevChapter.
 */
final class NextZoneRetryCallback implements ClickCallback {
    NextZoneRetryCallback(NextZoneConfigCallback owner, boolean autoScroll, DownloadResult chapter) {
        this.owner = owner;
        this.autoScroll = autoScroll;
        this.chapter = chapter;
    }

    @Override
    public final void onClicked() {
        if(this.owner.owner.host.purchaseDialog != null) {
            this.owner.owner.host.purchaseDialog.dismiss();
        }

        // Unlike the cancel action, this leaves textDraw's waiting flag untouched and only posts a
        // redraw.
        this.owner.owner.host.hideWaiting();
        if(this.owner.owner.host.textDraw != null) {
            this.owner.owner.host.textDraw.postInvalidate();
        }

        // The temporary choice set by the selection listener becomes the saved no-hint setting.
        AppUtils.setPurchaseNoHint(AppUtils.isPurchaseNoHintTmp());
        TextViewerActivity activity = this.owner.owner.host;
        boolean autoScroll = this.autoScroll;
        boolean forceFetch = false;
        // forceFetch is true only when the chapter is non-null and isPaying returns true, and it
        // becomes the third argument of goToPrevChapter.
        if(this.chapter != null && this.chapter.isPaying()) {
            forceFetch = true;
        }

        activity.goToPrevChapter(true, autoScroll, forceFetch);
    }

    private final boolean autoScroll;
    private final DownloadResult chapter;
    final NextZoneConfigCallback owner;
}
