/*
 * Supplies ViewConfig one row: tips with MASK_TEXT.
 */
package com.nd.android.pandareader.skin;

import com.nd.android.wscc.R;

public class TipsPanel extends ViewConfig {
	@SuppressWarnings("boxing")
	protected TipsPanel(){
		super(true, new Object[][] {
				{R.id.tips,0,SkinManager.MASK_TEXT},
		});
	}
}
