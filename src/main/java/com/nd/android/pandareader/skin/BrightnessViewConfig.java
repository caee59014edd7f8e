package com.nd.android.pandareader.skin;

import com.nd.android.wscc.R;

/**
 * Two seek bars, both with mask 2048.
 */
public class BrightnessViewConfig extends ViewConfig
{
    protected BrightnessViewConfig()
    {
        super(false, new Object[][] {
                {R.id.setDaySeekBar, 0, 2048},
                {R.id.setNightSeekBar, 0, 2048},
                });
    }
}
