/*
 * Cancel action for the purchase dialog built by PreviousZoneConfigCallback: it dismisses the
 * dialog, clears the host's waiting display and sets both the saved and the temporary purchase
 * no-hint flags to true.
 */
package com.nd.android.pandareader.bookread.text;

import com.nd.android.pandareader.util.AppUtils;
import com.nd.android.pandareader.zone.purchase.Task;

final class PreviousZoneCancelCallback implements Task {
    PreviousZoneCancelCallback(PreviousZoneConfigCallback owner) {
        this.owner = owner;
    }

    @Override
    public final void execute() {
        if(this.owner.owner.host.purchaseDialog != null) {
            this.owner.owner.host.purchaseDialog.dismiss();
        }

        this.owner.owner.host.hideWaiting();
        if(this.owner.owner.host.textDraw != null) {
            this.owner.owner.host.textDraw.setWaiting(false);
            this.owner.owner.host.textDraw.postInvalidate();
        }

        AppUtils.setPurchaseNoHint(true);
        AppUtils.setPurchaseNoHintTmp(true);
    }

    final PreviousZoneConfigCallback owner;
}
