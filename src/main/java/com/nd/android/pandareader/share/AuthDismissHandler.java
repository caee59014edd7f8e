/*
 * Runs AuthDialog.dismissAuth when a message arrives, on the looper of the thread that created the
 * handler.
 */
package com.nd.android.pandareader.share;

import android.os.Handler;
import android.os.Message;

final class AuthDismissHandler extends Handler {
    final AuthDialog dialog;

    AuthDismissHandler(AuthDialog authDialog) {
        super();
        dialog = authDialog;
    }

    @Override
    public final void handleMessage(Message message) {
        // The message content is ignored.
        dialog.dismissAuth();
    }
}
