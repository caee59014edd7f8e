/*
 * Supplies ViewConfig one row: checkbox_save_power with MASK_TOP_BUTTON.
 */
package com.nd.android.pandareader.skin;

import com.nd.android.wscc.R;

public class SavePowerCheckPanel extends ViewConfig {
	@SuppressWarnings("boxing")
	protected SavePowerCheckPanel(){
		super(true, new Object[][] {
				{R.id.checkbox_save_power,0,SkinManager.MASK_TOP_BUTTON},
		});
	}
}
