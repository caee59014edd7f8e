/*
 * Basic bookstore state listener that ignores layout readiness and, on style selection, loads the
 * URL into the given style layout when both layout and URL are present.
 */
package com.nd.android.pandareader.zone;

import android.text.TextUtils;

import com.nd.android.pandareader.zone.style.view.StyleLayout;

public class ZoneDefaultLayout
    implements BookStoreStateListener
{

    public ZoneDefaultLayout()
    {
    }

    @Override
    public void onLayoutReady(BookStoreLayout bookstorelayout)
    {
    }

    @Override
    public void onStyleSelected(StyleLayout stylelayout, String url)
    {
        if(stylelayout != null && !TextUtils.isEmpty(url))
            stylelayout.loadStyle(url, true);
    }
}
