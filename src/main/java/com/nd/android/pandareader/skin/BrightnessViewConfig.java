/*
 * Skin table that gives the day and night seek bars the progress mask, with no shared default
 * rows.
 */
package com.nd.android.pandareader.skin;

import com.nd.android.wscc.R;

public class BrightnessViewConfig extends ViewConfig
{
    protected BrightnessViewConfig()
    {
        super(false, new Object[][] {
                {R.id.setDaySeekBar, 0, SkinManager.MASK_PROGRESS},
                {R.id.setNightSeekBar, 0, SkinManager.MASK_PROGRESS},
                });
    }
}
