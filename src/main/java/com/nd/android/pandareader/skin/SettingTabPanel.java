package com.nd.android.pandareader.skin;

import com.nd.android.wscc.R;

public class SettingTabPanel extends ViewConfig {
	@SuppressWarnings("boxing")
	protected SettingTabPanel() {
		// Both tab buttons share flag 8.
		super(true, new Object[][]{
				{R.id.setting_view_teb_font,0,8},
				{R.id.setting_view_teb_other,0,8},
				
		});
	}

}
