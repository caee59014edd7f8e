/*
 * Delayed reset of the download button: clears its text, restores the shelf menu background and
 * reapplies the skin, reaching the button through the handler's host controller. Nothing happens
 * if the button is null when it runs.
 */
package com.nd.android.pandareader.zone.purchase;

import com.nd.android.pandareader.skin.SkinManager;
import com.nd.android.wscc.R;

final class ClearTextTask implements Runnable {
    final ChapterProgressHandler handler;

    ClearTextTask(ChapterProgressHandler handler) {
        this.handler = handler;
    }

    @Override
    public final void run() {
        if (handler.host.downloadButton != null) {
            handler.host.downloadButton.setText("");
            handler.host.downloadButton.setBackgroundResource(R.drawable.shelf_menu_selector);
            SkinManager.getInstance().applySkin(handler.host.downloadButton, false);
        }
    }
}
