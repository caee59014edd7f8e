/*
 * Supplies ViewConfig two rows, meta_login and meta_register, both with MASK_BUTTON.
 */
package com.nd.android.pandareader.skin;

import com.nd.android.wscc.R;

public class MetaAccountPanel extends ViewConfig {
	@SuppressWarnings("boxing")
	protected MetaAccountPanel(){
		super(true, new Object[][] {
				{R.id.meta_login,0,SkinManager.MASK_BUTTON},
				{R.id.meta_register,0,SkinManager.MASK_BUTTON},
		});
	}
}
