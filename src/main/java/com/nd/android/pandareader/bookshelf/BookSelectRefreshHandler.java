package com.nd.android.pandareader.bookshelf;

import android.os.Handler;
import android.os.Message;

/**
 * Every message, whatever its code or object, ends in a call to activity.goUpLevel after the
 * default Handler processing.
 */
final class BookSelectRefreshHandler extends Handler
{

    final BookSelectActivity activity;

    BookSelectRefreshHandler(BookSelectActivity bookselectactivity)
    {
        activity = bookselectactivity;
    }

    @Override
    public final void handleMessage(Message message)
    {
        super.handleMessage(message);
        activity.goUpLevel();
    }
}
