/*
 * Supplies ViewConfig the same four rows as BalanceTitlePanel: tv_back and tv_send with
 * MASK_BUTTON, tv_title and tv_balance with MASK_TEXT.
 */
package com.nd.android.pandareader.skin;

import com.nd.android.wscc.R;

public class RechargeTitlePanel extends ViewConfig {
	@SuppressWarnings("boxing")
	protected RechargeTitlePanel() {
		super(false, new Object[][]{
				{R.id.tv_back,0,SkinManager.MASK_BUTTON},
				{R.id.tv_send,0,SkinManager.MASK_BUTTON},
				{R.id.tv_title,0,SkinManager.MASK_TEXT},
				{R.id.tv_balance, 0, SkinManager.MASK_TEXT},
		});
	}
}
