package com.nd.android.pandareader.bookread.picture;

import android.os.Handler;
import android.os.Looper;

/** Runs ViewImage's delayed control tasks (hiding the zoom controls and arrows) on the UI thread. */
final class ControlsHandler extends Handler {
    ControlsHandler(ViewImage activity) {
        super(Looper.getMainLooper());
    }
}
