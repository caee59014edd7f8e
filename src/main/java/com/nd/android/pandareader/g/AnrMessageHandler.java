/*
 * Shows each warning string posted by AnrDetector as a long toast; msg.obj is cast to String, so a
 * payload of another type would throw.
 */
package com.nd.android.pandareader.g;

import android.os.Handler;
import android.os.Message;

import com.nd.android.pandareader.common.ToastHelper;

final class AnrMessageHandler extends Handler {
    final AnrDetector detector;

    AnrMessageHandler(AnrDetector detector) {
        this.detector = detector;
    }

    @Override
    public final void handleMessage(Message msg) {
        String message = (String) msg.obj;
        ToastHelper.showLong(message);
    }
}
