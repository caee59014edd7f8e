package com.nd.android.pandareader.skin;

import com.nd.android.wscc.R;

public class ThirdPartyBindPanel extends ViewConfig {
	@SuppressWarnings("boxing")
	protected ThirdPartyBindPanel(){
		// Each user label uses 2 and each bind button uses 8, in pairs.
		super(true, new Object[][] {
				{R.id.sina_user,0,2},
				{R.id.sina_bind,0,8},
				{R.id.souhu_user,0,2},
				{R.id.souhu_bind,0,8},
				{R.id.tengxun_user,0,2},
				{R.id.tengxun_bind,0,8},
		});
	}
}
