package com.nd.android.pandareader.skin;

import com.nd.android.wscc.R;

/**
 * 书架分卷
 */
public class BookSelectViewConfig extends ViewConfig
{
    /**
     * Unlike the bookshelf, this screen omits the shortcut and title-background rows.
     */
    protected BookSelectViewConfig()
    {
        super(false, new Object[][] {
                {R.id.label_top, 0, 2},
                {R.id.btn_uplevel, 0, 8},
                {R.id.shelf_viewflowindic, 0, 128},
                });
    }
}
