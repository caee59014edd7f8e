package com.nd.android.pandareader.zone;

import com.nd.android.pandareader.common.view.TabChangeListener;
import com.nd.android.pandareader.common.view.TabGroup;

/**
 * Records the tab chosen before a change and selects the new tab: its page, or for the search tab the search panel.
 */
final class BookShopTabChangeListener extends TabChangeListener
{

    BookShopTabChangeListener(BookShopActivity booksshopactivity)
    {
        activity = booksshopactivity;
    }

    final BookShopActivity activity;
    @Override
    public final void onPrepare(int i)
    {
        // onPrepare only stores the index; no loading happens here.
        activity.initialTabIndex = i;
    }

    @Override
    public final void onTabChanged(TabGroup tabgroup, int i)
    {
        activity.resetZone();
        // Focus is given back because a reselect may have removed it while an overlay was shown.
        activity.webView.setFocusable(true);
        activity.selectTab(i);
    }
}
