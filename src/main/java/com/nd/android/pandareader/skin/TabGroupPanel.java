/*
 * Supplies ViewConfig one row: tab_group with MASK_TAB.
 */
package com.nd.android.pandareader.skin;

import com.nd.android.wscc.R;

public class TabGroupPanel extends ViewConfig {
	@SuppressWarnings("boxing")
	protected TabGroupPanel(){
		super(false, new Object[][]{
				{R.id.tab_group,0,SkinManager.MASK_TAB},
		});
	}
}
