package com.nd.android.pandareader.skin;

import com.nd.android.wscc.R;

/**
 * Has two rows, both with mask 8, and no defaults.
 */
public class PhotoPickViewConfig extends ViewConfig
{
    protected PhotoPickViewConfig()
    {
        super(false, new Object[][]{{R.id.ly_from_camera, 0, 8},
                {R.id.ly_from_gallery, 0, 8},});
    }
}
