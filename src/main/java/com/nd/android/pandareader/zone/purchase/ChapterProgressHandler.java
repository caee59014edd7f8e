/*
 * Updates the download menu button on the handler's thread from three message codes. 1200 shows
 * the overall total held by BatchPurchaseHelper, 1300 shows a finished or reset state, and 1400
 * shows a value passed in arg1. Each update sets text and background through
 * DownloadMenuController's helpers and reapplies the skin, and each branch that touches the button
 * first checks it for null.
 */
package com.nd.android.pandareader.zone.purchase;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.nd.android.pandareader.common.content.ContentActivity;
import com.nd.android.pandareader.skin.SkinManager;
import com.nd.android.wscc.R;

final class ChapterProgressHandler extends Handler {
    final DownloadMenuController host;

    ChapterProgressHandler(DownloadMenuController host) {
        this.host = host;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 1200:
                if (host.downloadButton != null) {
                    int progress = BatchPurchaseHelper.getTotal();
                    host.downloadButton.setText(DownloadMenuController.formatProgressText(progress));
                    host.downloadButton.setBackgroundResource(DownloadMenuController.progressIconRes(progress));
                    SkinManager.getInstance().applySkin(host.downloadButton, false);
                }
                break;
            case 1300:
                Object obj = msg.obj;
                // A successful event shows 100 and schedules ClearTextTask after 300 ms; a missing
                // payload, another object type or a failed event resets the button at once.
                if (obj != null && obj instanceof ChapterLoadEvent) {
                    ChapterLoadEvent event = (ChapterLoadEvent) obj;
                    if (event.success) {
                        if (host.downloadButton != null) {
                            host.downloadButton.setText(DownloadMenuController.formatProgressText(100));
                            host.downloadButton.setBackgroundResource(DownloadMenuController.progressIconRes(100));
                            SkinManager.getInstance().applySkin(host.downloadButton, false);
                        }

                        postDelayed(new ClearTextTask(this), 300L);
                        break;
                    }
                }

                if (host.downloadButton != null) {
                    host.downloadButton.setText("");
                    host.downloadButton.setBackgroundResource(R.drawable.shelf_menu_selector);
                    SkinManager.getInstance().applySkin(host.downloadButton, false);
                }
                break;
            case 1400:
                int visibilityArg = msg.arg1;
                // arg1 at or below 0 calls postStartMessage, 100 or above posts a visibility
                // message with false, and anything between is drawn; e.g. 42 shows
                // formatProgressText(42) with its matching icon.
                if (visibilityArg <= 0) {
                    host.postStartMessage();
                } else if (visibilityArg >= 100) {
                    host.postVisibilityMessage(false);
                } else if (host.downloadButton != null) {
                    host.downloadButton.setText(DownloadMenuController.formatProgressText(visibilityArg));
                    host.downloadButton.setBackgroundResource(DownloadMenuController.progressIconRes(visibilityArg));
                    SkinManager.getInstance().applySkin(host.downloadButton, false);
                    // The button is made visible only when the host activity is a ContentActivity
                    // whose content is visible.
                    if (host.activity instanceof ContentActivity && ((ContentActivity) host.activity).isContentVisible()) {
                        host.downloadButton.setVisibility(View.VISIBLE);
                    }
                }
        }

        // Other codes get no button update and go straight to the base handler.
        super.handleMessage(msg);
    }
}
