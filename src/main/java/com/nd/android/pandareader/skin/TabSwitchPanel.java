/*
 * Supplies ViewConfig two rows, btn_tab_recommend and btn_tab_unfinish, both with MASK_BUTTON.
 */
package com.nd.android.pandareader.skin;

import com.nd.android.wscc.R;

public class TabSwitchPanel extends ViewConfig {
	@SuppressWarnings("boxing")
	protected TabSwitchPanel() {
		super(false, new Object[][]{
				{R.id.btn_tab_recommend,0,SkinManager.MASK_BUTTON},
				{R.id.btn_tab_unfinish,0,SkinManager.MASK_BUTTON},
				
		});
	}
}
