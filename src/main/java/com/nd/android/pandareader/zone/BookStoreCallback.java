/*
 * Reloads the bookstore zone through BookStoreActivity.reloadZone each time the listener's action
 * fires.
 */
package com.nd.android.pandareader.zone;

final class BookStoreCallback
    implements BookStoreListener
{

    @Override
    public final void onAction()
    {
        BookStoreActivity.reloadZone(activity);
    }

    final BookStoreActivity activity;

    BookStoreCallback(BookStoreActivity bookstoreactivity)
    {
        super();
        activity = bookstoreactivity;
    }
}
