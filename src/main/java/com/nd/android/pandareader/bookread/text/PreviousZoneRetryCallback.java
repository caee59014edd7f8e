/*
 * Confirm action for the purchase dialog built by PreviousZoneConfigCallback. It dismisses the
 * dialog, hides the host's waiting display, makes the temporary no-hint choice the saved one and
 * restarts the load with goToNextChapter, passing the saved auto-scroll, playbook and jump-state
 * values.
 */
package com.nd.android.pandareader.bookread.text;

import com.nd.android.pandareader.chapterdownload.DownloadResult;
import com.nd.android.pandareader.util.AppUtils;
import com.nd.android.pandareader.zone.purchase.ClickCallback;

final class PreviousZoneRetryCallback implements ClickCallback {
    PreviousZoneRetryCallback(PreviousZoneConfigCallback owner, boolean autoScroll, int playbook, boolean jumpState, DownloadResult chapter) {
        this.owner = owner;
        this.autoScroll = autoScroll;
        this.playbook = playbook;
        this.jumpState = jumpState;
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

        AppUtils.setPurchaseNoHint(AppUtils.isPurchaseNoHintTmp());
        TextViewerActivity activity = this.owner.owner.host;
        boolean forceFetch = false;
        // forceFetch is true only when the chapter is non-null and isPaying returns true.
        if(this.chapter != null && this.chapter.isPaying()) {
            forceFetch = true;
        }

        // The first argument is fixed to false here, and forceFetch is passed last.
        activity.goToNextChapter(false, this.autoScroll, this.playbook, this.jumpState, forceFetch);
    }

    private final boolean autoScroll;
    private final DownloadResult chapter;
    private final int playbook;
    final PreviousZoneConfigCallback owner;
    private final boolean jumpState;
}
