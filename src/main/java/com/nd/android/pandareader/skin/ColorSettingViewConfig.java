/*
 * Skin table for ColorSetting, without defaults.
 */
package com.nd.android.pandareader.skin;

import com.nd.android.wscc.R;

/**
 * 设置界面
 */
public class ColorSettingViewConfig extends ViewConfig {
    protected ColorSettingViewConfig() {
        // All eight rows are value labels (theme assist, day mode, night mode, font size, font
        // style, font spacing, line spacing, font type), and each gets the text mask.
        super(false, new Object[][] {
                { R.id.theme_assist_value, 0, SkinManager.MASK_TEXT },
                { R.id.theme_daymode_value, 0, SkinManager.MASK_TEXT },
                { R.id.theme_nightmode_value, 0, SkinManager.MASK_TEXT },
                { R.id.font_size_value, 0, SkinManager.MASK_TEXT },
                { R.id.font_style_value, 0, SkinManager.MASK_TEXT },
                { R.id.font_spacing_value, 0, SkinManager.MASK_TEXT },
                { R.id.line_spacing_value, 0, SkinManager.MASK_TEXT },
                { R.id.font_type_value, 0, SkinManager.MASK_TEXT }
        });
    }
}
