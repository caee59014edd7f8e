package com.nd.android.pandareader.zone;

import nd.android.support.v4.view.ak;

final class BookStorePageChangeListener
    implements ak
{

    /**
     * Records the new page index; the tab reselect listener reads it against tabEntries.
     */
    @Override
    public final void a(int i)
    {
        activity.tabIndex = i;
    }

    @Override
    public final void a(int i, float f, int j)
    {
    }

    @Override
    public final void b(int i)
    {
    }

    final BookStoreActivity activity;

    BookStorePageChangeListener(BookStoreActivity bookstoreactivity)
    {
        super();
        activity = bookstoreactivity;
    }
}
