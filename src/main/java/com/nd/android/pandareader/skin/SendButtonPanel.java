/*
 * Supplies ViewConfig one row: btn_send with MASK_BUTTON.
 */
package com.nd.android.pandareader.skin;

import com.nd.android.wscc.R;

public class SendButtonPanel extends ViewConfig {
	@SuppressWarnings("boxing")
	protected SendButtonPanel() {
		super(true, new Object[][]{
				{R.id.btn_send,0,SkinManager.MASK_BUTTON},
				
		});
	}
}
