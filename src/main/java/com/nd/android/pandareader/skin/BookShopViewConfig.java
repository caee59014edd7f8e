/*
 * Skin table for BookShopActivity, without defaults: back and search take the top-button mask,
 * name_label the text mask and the top tab group the tab mask.
 */
package com.nd.android.pandareader.skin;

import com.nd.android.wscc.R;

public class BookShopViewConfig extends ViewConfig
{
    protected BookShopViewConfig()
    {
        super(false, new Object[][] {
                {R.id.back, 0, SkinManager.MASK_TOP_BUTTON},
                {R.id.name_label, 0, SkinManager.MASK_TEXT},
                {R.id.shop_toolbar_search, 0, SkinManager.MASK_TOP_BUTTON},
                {R.id.top_table_group, 0, SkinManager.MASK_TAB},
                });
    }
}
