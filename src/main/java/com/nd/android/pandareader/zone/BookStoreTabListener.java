/*
 * On tab reselection, moves the indicator back to the first tab when the current tab index has no
 * entry.
 */
package com.nd.android.pandareader.zone;

import com.nd.android.pandareader.common.view.TabGroup;
import com.nd.android.pandareader.common.view.TabReselectListener;

final class BookStoreTabListener
    implements TabReselectListener
{

    @Override
    public final void onTabReselected(TabGroup tabgroup, int i)
    {
        // With three entries, a tabIndex of 3 is out of range and resets to tab 0; the reselected
        // tab number i is not consulted.
        if((activity.tabIndex >= activity.entries.length || activity.entries[activity.tabIndex] == null) && activity.tabIndicator != null)
            activity.tabIndicator.setSelectedTabIndex(0);
    }

    final BookStoreActivity activity;

    BookStoreTabListener(BookStoreActivity bookstoreactivity)
    {
        super();
        activity = bookstoreactivity;
    }
}
