/*
 * Delivers the bitmaps that SlideShowController decoded to their page callbacks on the main
 * thread. A bitmap is not delivered once the activity has started finishing.
 */
package com.nd.android.pandareader.bookread.picture;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/** Hands the bitmaps SlideShowController decoded (arg1 = position) to their page callback. */
final class UiHandler extends Handler {
    private final ViewImage activity;

    UiHandler(ViewImage activity) {
        // Binding to the main looper lets the decoding worker thread send here while the callbacks
        // still run on the UI thread.
        super(Looper.getMainLooper());
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        Object[] result = (Object[]) msg.obj;
        // A bitmap that arrives after finishing has begun is not handed to its page.
        if (!this.activity.isFinishing()) {
            ((PageCallback) result[0]).onImageLoaded(msg.arg1, (Bitmap) result[1]);
        }
    }
}
