/*
 * Supplies ViewConfig two rows, setting_view_teb_font and setting_view_teb_other, both with
 * MASK_BUTTON.
 */
package com.nd.android.pandareader.skin;

import com.nd.android.wscc.R;

public class SettingTabPanel extends ViewConfig {
	@SuppressWarnings("boxing")
	protected SettingTabPanel() {
		super(true, new Object[][]{
				{R.id.setting_view_teb_font,0,SkinManager.MASK_BUTTON},
				{R.id.setting_view_teb_other,0,SkinManager.MASK_BUTTON},
				
		});
	}

}
