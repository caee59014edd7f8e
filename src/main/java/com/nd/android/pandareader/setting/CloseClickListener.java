/*
 * Click listener that closes the font-type settings screen it was built with, by calling finish on
 * it whatever view was clicked.
 */
package com.nd.android.pandareader.setting;

import android.view.View;

final class CloseClickListener implements View.OnClickListener {
    final SettingFontType settingFontType;

    CloseClickListener(SettingFontType font) {
        settingFontType = font;
    }

    @Override
	public final void onClick(View v) {
        settingFontType.finish();
    }
}
