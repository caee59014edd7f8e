/*
 * Skin table for BookStoreActivity: only the top tab group, with the tab mask and no defaults.
 */
package com.nd.android.pandareader.skin;

import com.nd.android.wscc.R;

public class BookStoreViewConfig extends ViewConfig
{
    protected BookStoreViewConfig()
    {
        super(false, new Object[][] {
                {R.id.top_table_group, 0, SkinManager.MASK_TAB},
                });
    }
}
