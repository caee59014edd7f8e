/*
 * Supplies ViewConfig two rows, common_back with MASK_BUTTON and name_label with MASK_TEXT;
 * TitleBarWithRightPanel adds right_view.
 */
package com.nd.android.pandareader.skin;

import com.nd.android.wscc.R;

public class TitleBarPanel extends ViewConfig {
	@SuppressWarnings("boxing")
	protected TitleBarPanel(){
		super(false, new Object[][]{
				{R.id.common_back,0,SkinManager.MASK_BUTTON},
				{R.id.name_label,0,SkinManager.MASK_TEXT},
		});
	}
}
