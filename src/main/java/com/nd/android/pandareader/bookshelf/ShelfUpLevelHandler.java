/*
 * Moves the activity up one level for any message it receives, whatever its code or payload.
 */
package com.nd.android.pandareader.bookshelf;

import android.os.Handler;
import android.os.Message;

final class ShelfUpLevelHandler extends Handler {
    final BookShelfActivity activity;

    ShelfUpLevelHandler(BookShelfActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        super.handleMessage(msg);
        activity.goUpLevel();
    }
}
