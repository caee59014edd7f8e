package com.nd.android.pandareader.skin;

import com.nd.android.wscc.R;

public class SendTitlePanel extends ViewConfig {
	@SuppressWarnings("boxing")
	protected SendTitlePanel(){
		// BalanceTitlePanel without tv_balance.
		super(false, new Object[][]{
				{R.id.tv_back,0,8},
				{R.id.tv_send,0,8},
				{R.id.tv_title,0,2},

		});
	}
}
