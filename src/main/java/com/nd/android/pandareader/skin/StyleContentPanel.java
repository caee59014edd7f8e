package com.nd.android.pandareader.skin;

import com.nd.android.wscc.R;

public class StyleContentPanel extends ViewConfig {
	@SuppressWarnings("boxing")
	protected StyleContentPanel() {
		// Each row holds a view id, 0 and a flag value.
		super(false, new Object[][]{
				{R.id.style_content,0,128},
				{R.id.style_title,0,2},
				{R.id.back,0,16},
				{R.id.right_view,0,8},
				{R.id.search,0,16},
				
		});
	}
}
