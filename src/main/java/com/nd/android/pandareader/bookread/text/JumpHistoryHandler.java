/*
 * Handles message 3326, which is sent after a jump from the progress bar. It fills a new
 * Pageposition with the current read position, pushes it at the history cursor and refreshes the
 * navigation buttons; any other message code is ignored.
 */
package com.nd.android.pandareader.bookread.text;

import android.os.Handler;
import android.os.Message;

final class JumpHistoryHandler extends Handler {
    final TextViewerActivity activity;

    JumpHistoryHandler(TextViewerActivity activity) {
        this.activity = activity;
    }

    public final void handleMessage(Message message) {
        // sent after a jump from the progress bar
        if (message.what == 3326) {
            Pageposition pageposition = new Pageposition();
            TextViewerActivity.fillReadPosition(this.activity, pageposition);
            this.activity.textDraw.getHighlightManager().pushAtCursor(pageposition);
            TextViewerActivity.updateNavigationButtons(this.activity);
        }
    }
}
