/*
 * Skin table for the shelf volume screen, without defaults: the top label as text, the up-level
 * button as a button and the flow indicator as a tab.
 */
package com.nd.android.pandareader.skin;

import com.nd.android.wscc.R;

/**
 * 书架分卷
 */
public class BookSelectViewConfig extends ViewConfig
{
    protected BookSelectViewConfig()
    {
        super(false, new Object[][] {
                {R.id.label_top, 0, SkinManager.MASK_TEXT},
                {R.id.btn_uplevel, 0, SkinManager.MASK_BUTTON},
                {R.id.shelf_viewflowindic, 0, SkinManager.MASK_TAB},
                });
    }
}
