/*
 * Single-row skin table: the listen-goto button gets the button mask, with no defaults.
 */
package com.nd.android.pandareader.skin;

import com.nd.android.wscc.R;

public class EyestrainViewConfig extends ViewConfig
{
    protected EyestrainViewConfig()
    {
        super(false, new Object[][] {
                {R.id.btn_listen_goto, 0, SkinManager.MASK_BUTTON},
        	});
    }
}
