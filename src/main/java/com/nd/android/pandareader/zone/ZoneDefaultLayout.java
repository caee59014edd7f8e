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
    public void onStyleSelected(StyleLayout stylelayout, String s)
    {
        if(stylelayout != null && !TextUtils.isEmpty(s))
            stylelayout.loadStyle(s, true);
    }
}
