package com.nd.android.pandareader.skin;

import com.nd.android.wscc.R;

/**
 * Mirrors CartoonOnlineViewConfig row for row.
 */
public class ComicViewConfig extends ViewConfig
{
    protected ComicViewConfig()
    {
        super(false, new Object[][]{{R.id.main_comic_topbar_back, 0, 8},
                {R.id.main_comic_topbar_title, 0, 2},
                {R.id.main_comic_content, 0, 16},
                {R.id.jump_previous, 0, 8},
                {R.id.jump_seekbar, 0, 2048},
                {R.id.jump_next, 0, 8},
                {R.id.left_rotate, 0, 64},
                {R.id.right_rotate, 0, 64},
                });
    }
}
