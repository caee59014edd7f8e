/*
 * Requests the novel's paid chapter ids on the thread that runs this task, then opens the chapter
 * list on the UI thread.
 */
package com.nd.android.pandareader.bookread.text;

import com.nd.android.pandareader.payment.PaymentUrlHelper;
import com.nd.android.pandareader.zone.ResTypeParser;
import com.nd.android.pandareaderlib.log.Logger;

/** Runs behind the waiting indicator: loads the book's paid chapter ids, then opens the chapter list. */
final class PaymentWaitingTask implements Runnable {
    final TextViewerActivity activity;

    PaymentWaitingTask(TextViewerActivity activity) {
        this.activity = activity;
    }

    public final void run() {
        // A failed request is only logged, so the chapter list still opens.
        try {
            PaymentUrlHelper.requestChapterIds(this.activity.novelId,
                    ResTypeParser.parseResType(this.activity.getIntent().getStringExtra("key_primeval_url")), false);
        } catch (Exception e) {
            Logger.error(e);
        }
        // openNovelZone changes the UI, so it is posted to the UI thread.
        this.activity.runOnUiThread(new Runnable() {
            public void run() {
                activity.openNovelZone();
            }
        });
    }
}
