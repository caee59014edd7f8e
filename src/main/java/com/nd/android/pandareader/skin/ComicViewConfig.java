/*
 * Skin table for ComicActivity, without defaults: the top bar back button and title, the content
 * control with the top-button mask, the jump bar's previous, seek and next controls, and two
 * rotate icons.
 */
package com.nd.android.pandareader.skin;

import com.nd.android.wscc.R;

public class ComicViewConfig extends ViewConfig
{
    protected ComicViewConfig()
    {
        super(false, new Object[][]{{R.id.main_comic_topbar_back, 0, SkinManager.MASK_BUTTON},
                {R.id.main_comic_topbar_title, 0, SkinManager.MASK_TEXT},
                {R.id.main_comic_content, 0, SkinManager.MASK_TOP_BUTTON},
                {R.id.jump_previous, 0, SkinManager.MASK_BUTTON},
                {R.id.jump_seekbar, 0, SkinManager.MASK_PROGRESS},
                {R.id.jump_next, 0, SkinManager.MASK_BUTTON},
                {R.id.left_rotate, 0, SkinManager.MASK_ICON},
                {R.id.right_rotate, 0, SkinManager.MASK_ICON},
                });
    }
}
