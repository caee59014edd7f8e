/*
 * Supplies ViewConfig the two TitleBarPanel rows plus right_view with MASK_BUTTON.
 */
package com.nd.android.pandareader.skin;

import com.nd.android.wscc.R;

public class TitleBarWithRightPanel extends ViewConfig {
	@SuppressWarnings("boxing")
	protected TitleBarWithRightPanel(){
		super(false, new Object[][]{
				{R.id.common_back,0,SkinManager.MASK_BUTTON},
				{R.id.name_label,0,SkinManager.MASK_TEXT},
				{R.id.right_view, 0, SkinManager.MASK_BUTTON}
		});
	}

}
