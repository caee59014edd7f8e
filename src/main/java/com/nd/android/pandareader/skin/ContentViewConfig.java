/*
 * Skin table for ContentActivity. It passes false for the defaults but lists common_back and
 * right_view itself, so those ids appear once each, ahead of five more buttons and the progress
 * bar.
 */
package com.nd.android.pandareader.skin;

import com.nd.android.wscc.R;

/**
 * 内容界面
 */
public class ContentViewConfig extends ViewConfig {
    protected ContentViewConfig() {
        super(false, new Object[][] {
                { R.id.common_back, 0, SkinManager.MASK_BUTTON },
                { R.id.right_view, 0, SkinManager.MASK_BUTTON },
                { R.id.content_1, 0, SkinManager.MASK_BUTTON },
                { R.id.bookmark_1, 0, SkinManager.MASK_BUTTON },
                { R.id.booknote_1, 0, SkinManager.MASK_BUTTON },
                { R.id.content_2, 0, SkinManager.MASK_BUTTON },
                { R.id.bookmark_2, 0, SkinManager.MASK_BUTTON },
                { R.id.bar, 0, SkinManager.MASK_PROGRESS }
                });
    }
}
