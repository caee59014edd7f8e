package com.nd.android.pandareader.skin;

import com.nd.android.wscc.R;

public class RechargeTitlePanel extends ViewConfig {
	@SuppressWarnings("boxing")
	protected RechargeTitlePanel() {
		// Each row holds a view id, 0 and a flag value.
		super(false, new Object[][]{
				{R.id.tv_back,0,8},
				{R.id.tv_send,0,8},
				{R.id.tv_title,0,2},
				{R.id.tv_balance, 0, 2},
		});
	}
}
