/*
 * Routes a tap to one of two outcomes: while a batch purchase task is still alive it shows dialog
 * 460, otherwise it asks the activity to confirm exit.
 */
package com.nd.android.pandareader.bookread.text;

import android.view.View;

import com.nd.android.pandareader.zone.purchase.BatchPurchaseHelper;

final class DialogClickListener implements View.OnClickListener {
    final TextViewerActivity activity;

    DialogClickListener(TextViewerActivity activity) {
        this.activity = activity;
    }

    public final void onClick(View view) {
        if (BatchPurchaseHelper.isTaskAlive()) {
            this.activity.showDialog(460);
        } else {
            this.activity.confirmExit();
        }
    }
}
