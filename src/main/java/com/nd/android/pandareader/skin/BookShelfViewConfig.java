/*
 * Bookshelf skin table, without defaults: the same three rows as BookSelectViewConfig, plus the
 * shortcut button and the title-edit background, both with the button mask.
 */
package com.nd.android.pandareader.skin;

import com.nd.android.wscc.R;

/**
 * 书架
 */
public class BookShelfViewConfig extends ViewConfig
{
    protected BookShelfViewConfig()
    {
        super(false, new Object[][] {
                {R.id.label_top, 0, SkinManager.MASK_TEXT},
                {R.id.btn_uplevel, 0, SkinManager.MASK_BUTTON},
                {R.id.btn_create_book_shortcut, 0, SkinManager.MASK_BUTTON},
                {R.id.edit_book_title_bg, 0, SkinManager.MASK_BUTTON},
                {R.id.shelf_viewflowindic, 0, SkinManager.MASK_TAB},
                });
    }
}
