/*
 * Supplies ViewConfig one row: tabGroup, not the tab_group of TabGroupPanel, with MASK_TAB.
 */
package com.nd.android.pandareader.skin;

import com.nd.android.wscc.R;

public class MainTabGroupPanel extends ViewConfig {
	@SuppressWarnings("boxing")
	protected MainTabGroupPanel(){
		super(false, new Object[][]{
				{R.id.tabGroup,0,SkinManager.MASK_TAB},
		});
	}
}
