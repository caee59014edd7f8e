/*
 * Handles tab group messages posted after a switch animation. Message 1000 passes the tab index in
 * arg1 to the change listener and clears animationPending; message 1020 shows the thumb view if it
 * is hidden.
 */
package com.nd.android.pandareader.common.view;

import android.os.Handler;
import android.os.Message;
import android.view.View;

final class TabGroupHandler extends Handler {
    TabGroupHandler(TabGroup t) {
        tabGroup = t;
    }

    @Override
    public final void handleMessage(Message message) {
        if (message.what == 1000) {
            if (tabGroup.tabChangeListener != null) {
                int index = message.arg1;
                tabGroup.tabChangeListener.onTabChanged(tabGroup, index);
            }
            // This is cleared even without a listener, so tab clicks stop being blocked.
            tabGroup.animationPending = false;
        } else if (message.what != 1010 && message.what == 1020 && tabGroup.thumbView != null && tabGroup.thumbView.getVisibility() != View.VISIBLE) {
            tabGroup.thumbView.setVisibility(View.VISIBLE);
        }
    }

    final TabGroup tabGroup;
}
