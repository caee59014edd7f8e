package com.nd.android.pandareader.skin;

import com.nd.android.wscc.R;

public class TabSwitchPanel extends ViewConfig {
	@SuppressWarnings("boxing")
	protected TabSwitchPanel() {
		// Both tab buttons use 8.
		super(false, new Object[][]{
				{R.id.btn_tab_recommend,0,8},
				{R.id.btn_tab_unfinish,0,8},
				
		});
	}
}
