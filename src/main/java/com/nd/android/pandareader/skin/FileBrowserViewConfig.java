/*
 * File browser skin table: after the three defaults, custom_title and the search start button both
 * take the button mask.
 */
package com.nd.android.pandareader.skin;

import com.nd.android.wscc.R;

/**
 * 文件查找
 */
public class FileBrowserViewConfig extends ViewConfig
{
    protected FileBrowserViewConfig()
    {
        super(true, new Object[][] {
                {R.id.custom_title, 0, SkinManager.MASK_BUTTON},
                {R.id.btn_search_start, 0, SkinManager.MASK_BUTTON},
                });
    }
}
