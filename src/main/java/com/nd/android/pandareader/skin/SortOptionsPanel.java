package com.nd.android.pandareader.skin;

import com.nd.android.wscc.R;

public class SortOptionsPanel extends ViewConfig {
	@SuppressWarnings("boxing")
	protected SortOptionsPanel() {
		// The folder checkbox and the three sort radio buttons all use 16.
		super(false, new Object[][]{
				{R.id.chk_folder_site,0,16},
				{R.id.rdo_fname,0,16},
				{R.id.rdo_lib_time,0,16},
				{R.id.rdo_read_time,0,16},
				
		});
	}
}
