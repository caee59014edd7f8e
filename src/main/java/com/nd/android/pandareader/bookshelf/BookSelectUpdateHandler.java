package com.nd.android.pandareader.bookshelf;

import android.os.Handler;
import android.os.Message;

/**
 * Every message, whatever its code or object, resumes activity.imageLoader after the default
 * Handler processing.
 */
final class BookSelectUpdateHandler extends Handler
{

    final BookSelectActivity activity;

    BookSelectUpdateHandler(BookSelectActivity bookselectactivity)
    {
        activity = bookselectactivity;
    }

    @Override
    public final void handleMessage(Message message)
    {
        super.handleMessage(message);
        activity.imageLoader.resume();
    }
}
