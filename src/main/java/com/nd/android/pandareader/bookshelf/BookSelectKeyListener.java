package com.nd.android.pandareader.bookshelf;

/**
 * Implements ShelfItemListener with no methods of its own and only keeps the activity passed in.
 */
final class BookSelectKeyListener implements ShelfItemListener
{

    final BookSelectActivity activity;

    BookSelectKeyListener(BookSelectActivity bookselectactivity)
    {
        activity = bookselectactivity;
    }
}
