/*
 * Skin table that gives the camera and gallery rows the button mask, with no defaults.
 */
package com.nd.android.pandareader.skin;

import com.nd.android.wscc.R;

public class PhotoPickViewConfig extends ViewConfig
{
    protected PhotoPickViewConfig()
    {
        super(false, new Object[][]{{R.id.ly_from_camera, 0, SkinManager.MASK_BUTTON},
                {R.id.ly_from_gallery, 0, SkinManager.MASK_BUTTON},});
    }
}
