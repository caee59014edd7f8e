/*
 * Reacts to the share menu's prompt: confirming sends the SMS, and cancelling or pressing back
 * closes the screen.
 */
package com.nd.android.pandareader.share;

import android.view.KeyEvent;

import com.nd.android.pandareader.h.TipCallback;

final class ShareMenuCallback implements TipCallback {
    final ShareMenuActivity activity;

    ShareMenuCallback(ShareMenuActivity shareMenuActivity) {
        activity = shareMenuActivity;
    }

    @Override
    public final void onConfirmed() {
        activity.sendSms();
    }

    @Override
    public final void onCanceled() {
        activity.finish();
    }

    @Override
    public final void onKeyPressed(int keyCode) {
        // Only the back key closes the screen. Other keys fall through to the default branch and
        // do nothing.
        switch (keyCode) {
        case KeyEvent.KEYCODE_BACK:
            activity.finish();

        default:
            break;
        }
    }

}
