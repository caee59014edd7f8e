/*
 * Skin table for CartoonOnlineActivity, without defaults, covering the comic top bar and the jump
 * bar; its eight rows match ComicViewConfig row for row.
 */
package com.nd.android.pandareader.skin;

import com.nd.android.wscc.R;

public class CartoonOnlineViewConfig extends ViewConfig
{
    protected CartoonOnlineViewConfig()
    {
        // main_comic_content takes the top-button mask and the two rotate controls take the icon
        // mask; the rest are plain buttons, text or progress.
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
