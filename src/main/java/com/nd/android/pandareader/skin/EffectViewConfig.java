/*
 * Skin table for EffectActivity: after the three defaults, turn_choose_label and
 * speek_choose_label get the text mask.
 */
package com.nd.android.pandareader.skin;

import com.nd.android.wscc.R;

/**
 * 复合了特效、语音
 */
public class EffectViewConfig extends ViewConfig
{
    protected EffectViewConfig()
    {
        super(true, new Object[][] {
                {R.id.turn_choose_label, 0, SkinManager.MASK_TEXT},
                {R.id.speek_choose_label, 0, SkinManager.MASK_TEXT}
        	});
    }
}
