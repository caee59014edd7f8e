package com.nd.android.pandareader.skin;

import com.nd.android.wscc.R;

public class NamedOkPanel extends ViewConfig {
	@SuppressWarnings("boxing")
	protected NamedOkPanel(){
		// Each row holds a view id, 0 and a flag value.
		super(false, new Object[][]{
				{R.id.panel_contain,0,8},
				{R.id.name,0,2},
				{R.id.btn_ok,0,8},
				
		});
	}
}
