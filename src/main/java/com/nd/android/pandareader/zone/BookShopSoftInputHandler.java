/*
 * Switches the activity's soft-input mode whenever a message arrives, choosing the mode by screen
 * height and ignoring the message content.
 */
package com.nd.android.pandareader.zone;

import android.os.Handler;
import android.os.Message;

final class BookShopSoftInputHandler
    extends Handler
{

    BookShopSoftInputHandler(BookShopActivity bookshopactivity)
    {
        super();
        activity = bookshopactivity;
    }

    @Override
    public final void handleMessage(Message message)
    {
        // Screens at least 720 pixels tall get mode 18 and shorter ones mode 34, so a 1280-pixel
        // screen takes the first branch and a 480-pixel one the second.
        if(activity.getResources().getDisplayMetrics().heightPixels >= 720)
            activity.getWindow().setSoftInputMode(18);
        else
            activity.getWindow().setSoftInputMode(34);
    }

    final BookShopActivity activity;
}
