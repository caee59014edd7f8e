/*
 * Supplies ViewConfig a single row: btn_confirm with MASK_BUTTON.
 */
package com.nd.android.pandareader.skin;

import com.nd.android.wscc.R;

public class ConfirmPanel extends ViewConfig {
	@SuppressWarnings("boxing")
	protected ConfirmPanel(){
		super(true, new Object[][] {
				{R.id.btn_confirm,0,SkinManager.MASK_BUTTON},
		});
	}
}
