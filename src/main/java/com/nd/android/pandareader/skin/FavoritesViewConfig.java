/*
 * Favorites skin table: the three defaults come first, then the history and bookmark buttons with
 * the button mask.
 */
package com.nd.android.pandareader.skin;

import com.nd.android.wscc.R;

/**
 * 我的收藏
 */
public class FavoritesViewConfig extends ViewConfig
{
    protected FavoritesViewConfig()
    {
        super(true, new Object[][] {
                {R.id.history, 0, SkinManager.MASK_BUTTON},
                {R.id.bookmark, 0, SkinManager.MASK_BUTTON},
                });
    }
}
