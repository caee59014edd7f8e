/*
 * Supplies ViewConfig the BalanceTitlePanel rows without tv_balance: tv_back, tv_send and tv_title
 * with the same masks.
 */
package com.nd.android.pandareader.skin;

import com.nd.android.wscc.R;

public class SendTitlePanel extends ViewConfig {
	@SuppressWarnings("boxing")
	protected SendTitlePanel(){
		super(false, new Object[][]{
				{R.id.tv_back,0,SkinManager.MASK_BUTTON},
				{R.id.tv_send,0,SkinManager.MASK_BUTTON},
				{R.id.tv_title,0,SkinManager.MASK_TEXT},

		});
	}
}
