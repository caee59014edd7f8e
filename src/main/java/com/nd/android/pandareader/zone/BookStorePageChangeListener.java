/*
 * Records the selected ViewPager page in BookStoreActivity.tabIndex, which BookStoreTabListener
 * checks on tab reselection; scroll progress and state changes are ignored.
 */
package com.nd.android.pandareader.zone;

import android.support.v4.view.ViewPager;

final class BookStorePageChangeListener
    implements ViewPager.OnPageChangeListener
{

    @Override
    public final void onPageSelected(int i)
    {
        activity.tabIndex = i;
    }

    @Override
    public final void onPageScrolled(int i, float f, int j)
    {
    }

    @Override
    public final void onPageScrollStateChanged(int i)
    {
    }

    final BookStoreActivity activity;

    BookStorePageChangeListener(BookStoreActivity bookstoreactivity)
    {
        super();
        activity = bookstoreactivity;
    }
}
