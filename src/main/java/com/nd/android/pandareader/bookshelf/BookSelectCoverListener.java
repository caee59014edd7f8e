package com.nd.android.pandareader.bookshelf;

/**
 * Implements ShelfItemFilter with no methods of its own and only keeps the activity passed in.
 */
final class BookSelectCoverListener implements ShelfItemFilter
{

    final BookSelectActivity activity;

    BookSelectCoverListener(BookSelectActivity bookselectactivity)
    {
        activity = bookselectactivity;
    }
}
