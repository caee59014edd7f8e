/*
 * Skin table for CommentActivity, without defaults: back and send take the button mask, the title
 * the text mask.
 */
package com.nd.android.pandareader.skin;

import com.nd.android.wscc.R;

public class CommentViewConfig extends ViewConfig
{
    protected CommentViewConfig()
    {
        super(false, new Object[][] { { R.id.tv_back, 0, SkinManager.MASK_BUTTON },
                { R.id.tv_send, 0, SkinManager.MASK_BUTTON },
                { R.id.tv_title, 0, SkinManager.MASK_TEXT },
                });
    }
}
