package com.nd.android.pandareader.skin;

import com.nd.android.wscc.R;

/**
 * A null row is only skipped; a row with fewer than three entries is not.
 */
public class CommentViewConfig extends ViewConfig
{
    protected CommentViewConfig()
    {
        super(false, new Object[][] { { R.id.tv_back, 0, 8 },
                { R.id.tv_send, 0, 8 },
                { R.id.tv_title, 0, 2 },
                });
    }
}
