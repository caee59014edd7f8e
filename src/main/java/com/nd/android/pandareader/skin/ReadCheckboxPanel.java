package com.nd.android.pandareader.skin;

import com.nd.android.wscc.R;

public class ReadCheckboxPanel extends ViewConfig {
	@SuppressWarnings("boxing")
	protected ReadCheckboxPanel() {
		// All three checkboxes share flag 16.
		super(true, new Object[][] { 
				{R.id.screen_checkbox,0,16},
				{R.id.chapter_name_checkbox, 0, 16},
				{R.id.read_detail_checkbox, 0, 16}
		});
	}
}
