/*
 * Reports the negative button to the callback as onCanceled without writing the show flag, so the
 * stored state is unchanged even if the check view was ticked.
 */
package com.nd.android.pandareader.h;

import android.content.DialogInterface;

final class NegativeClickListener implements DialogInterface.OnClickListener {

    final BaseTip tip;
    private final TipCallback callback;

    NegativeClickListener(BaseTip tip, TipCallback callback) {
        this.tip = tip;
        this.callback = callback;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (callback != null) {
            callback.onCanceled();
        }
    }
}
