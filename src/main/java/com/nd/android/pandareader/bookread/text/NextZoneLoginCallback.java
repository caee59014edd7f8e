/*
 * Selection listener for the purchase dialog that sets the temporary purchase no-hint flag to the
 * opposite of the selection: selected gives false, cleared gives true.
 */
package com.nd.android.pandareader.bookread.text;

import com.nd.android.pandareader.util.AppUtils;
import com.nd.android.pandareader.zone.purchase.SelectionListener;

final class NextZoneLoginCallback implements SelectionListener {
    NextZoneLoginCallback(NextZoneConfigCallback owner) {
        this.owner = owner;
    }

    @Override
    public final void onSelectionChanged(boolean selected) {
        boolean noHint;
        if(selected) {
            noHint = false;
        } else {
            noHint = true;
        }

        AppUtils.setPurchaseNoHintTmp(noHint);
    }

    final NextZoneConfigCallback owner;
}
