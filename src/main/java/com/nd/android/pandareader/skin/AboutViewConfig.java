/*
 * Skin table for the about screen: the three shared default rows, then tv_version with the text
 * mask.
 */
package com.nd.android.pandareader.skin;

import com.nd.android.wscc.R;

/**
 * 关于
 */
public class AboutViewConfig extends ViewConfig
{
    protected AboutViewConfig()
    {
        super(true, new Object[][] {
                {R.id.tv_version, 0, SkinManager.MASK_TEXT},
                });
    }
}
