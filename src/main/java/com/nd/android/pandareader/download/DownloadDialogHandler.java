/*
 * Handler for the download dialog activity that moves focus to the dialog's yes button on message
 * 1000 and passes every other message to Handler's default handling.
 */
package com.nd.android.pandareader.download;

import android.os.Handler;
import android.os.Message;

final class DownloadDialogHandler extends Handler {
    final DownloadDialogActivity dialogActivity;

    DownloadDialogHandler(DownloadDialogActivity activity) {
        this.dialogActivity = activity;
    }

    public final void handleMessage(Message message) {
        switch (message.what) {
            case 1000:
                if (this.dialogActivity.yesButton != null) {
                    this.dialogActivity.yesButton.requestFocus();
                    // requestFocusFromTouch lets the button take focus even in touch mode, where
                    // plain requestFocus does not work for views that are not focusable in touch
                    // mode; a null button is skipped.
                    this.dialogActivity.yesButton.requestFocusFromTouch();
                    return;
                }
                return;
            default:
                super.handleMessage(message);
                return;
        }
    }
}
