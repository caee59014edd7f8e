package com.nd.android.pandareader.skin;

import com.nd.android.wscc.R;

public class LoginPanel extends ViewConfig {
	@SuppressWarnings("boxing")
	protected LoginPanel() {
		// Each row holds a view id, 0 and a flag value.
		super(true, new Object[][]{
				{R.id.check_auto,0, 64},
				{R.id.login,0,8},
				{R.id.check_auto, 0, 8},
				{R.id.searchId, 0, 2},
				
		});
	}
}
