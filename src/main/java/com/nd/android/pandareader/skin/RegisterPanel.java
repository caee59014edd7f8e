/*
 * Supplies ViewConfig one row: register with MASK_BUTTON.
 */
package com.nd.android.pandareader.skin;

import com.nd.android.wscc.R;

public class RegisterPanel extends ViewConfig {
	@SuppressWarnings("boxing")
	protected RegisterPanel(){
		super(true, new Object[][]{
				{R.id.register, 0, SkinManager.MASK_BUTTON},
				
		});
	}
}
