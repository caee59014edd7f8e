/*
 * Handles a tap on the book shop tab that is already selected. Tab 5 outside search mode switches
 * back to tab 0, and every other case reloads the web view; the zone is reset afterwards either
 * way.
 */
package com.nd.android.pandareader.zone;

import com.nd.android.pandareader.common.view.TabGroup;
import com.nd.android.pandareader.common.view.TabReselectListener;

final class BookShopTabSelectListener
    implements TabReselectListener
{

    BookShopTabSelectListener(BookShopActivity booksshopactivity)
    {
        activity = booksshopactivity;
    }

    final BookShopActivity activity;
    @Override
    public final void onTabReselected(TabGroup tabgroup, int i)
    {
        // Only index 5 with searchBookMode false takes the else branch, so reselecting tab 5 while
        // in search mode still reloads.
        if(i != 5 || activity.searchBookMode)
        {
            if(activity.isOverlayShowing())
            {
                 // While the overlay is showing, the web view is made unfocusable before the
                 // reload.
                 activity.webView.setFocusable(false);
            }
             activity.webView.reload();
        } else
        {
            tabgroup.setSelectedTabIndex(0);
        }
        activity.resetZone();
    }
}
