/*
 * Handler that moves the host's text view to a stored page position. While textDraw is
 * relayouting, any message is sent again 500 ms later. Otherwise, message 114 carrying a
 * Pageposition sets textDraw to that position's actual offset and refreshes the percent display,
 * and every other message goes to the default Handler handling.
 */
package com.nd.android.pandareader.bookread.text;

import android.os.Handler;
import android.os.Message;

import com.nd.android.pandareaderlib.log.Logger;

final class PageOffsetHandler extends Handler {
    PageOffsetHandler(TextViewerActivity activity) {
        this.host = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        if(this.host.textDraw != null && this.host.textDraw.isRelayouting()) {
            // Retry later with a copy; the message being handled is recycled afterwards
            this.sendMessageDelayed(Message.obtain(msg), 500L);
        } else if(msg.what == 114 && msg.obj != null && msg.obj instanceof Pageposition) {
            // Any exception from setting the offset or refreshing is logged, and the message is
            // then dropped.
            try {
                Pageposition position = (Pageposition)msg.obj;
                if(position != null) {
                    long offset = position.getActualOffset();
                    // The offset is applied with 0 and the flags false and true, and the percent
                    // display is then refreshed to match the new position.
                    this.host.textDraw.setOffset(offset, 0, false, true);
                    this.host.refreshPercent();
                }
            } catch (Exception e) {
                Logger.error(e);
            }
        } else {
            super.handleMessage(msg);
        }
    }

    final TextViewerActivity host;
}
