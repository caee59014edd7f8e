/*
 * Routes clicks on the bold, underline and italic buttons to the matching static apply method on
 * the font-type screen, turning each style on or off according to its current state.
 */
package com.nd.android.pandareader.setting;

import android.view.View;

import com.nd.android.wscc.R;

final class FontStyleClickListener implements View.OnClickListener {
    final SettingFontType settingFontType;

    FontStyleClickListener(SettingFontType font) {
        settingFontType = font;
    }

    @Override
	public final void onClick(View v) {
        // Each style has two view ids, a plain one and a selected one, so either button of a pair
        // toggles the same style.
        switch (v.getId()) {
        case R.id.font_bold: // 加粗事件
        case R.id.fond_bold_selected:
            // A null bold style means bold is off, so true is passed to turn it on; a non-null
            // style passes false to turn it off.
            SettingFontType.applyBold(settingFontType, settingFontType.settings.getBoldStyle() == null);
            break;
        case R.id.font_underline: // 下划线事件
        case R.id.font_underline_selected:
            SettingFontType.applyUnderline(settingFontType, settingFontType.settings.getUnderlineStyle() == null);
            break;
        case R.id.font_italy: // 斜体事件
        case R.id.font_italy_selected:
            SettingFontType.applyItalic(settingFontType, settingFontType.settings.getItalicStyle() == null);
            break;
        default:
            break;
        }
    }
}
