package com.nd.android.pandareader.skin;

import com.nd.android.wscc.R;

public class AutoSyncPanel extends ViewConfig {
	@SuppressWarnings("boxing")
	protected AutoSyncPanel() {
		// The three checkboxes use 8 and the time scale uses 128.
		super(true, new Object[][]{
				{R.id.chk_syn_auto,0,8},
				{R.id.chk_syn_auto_wifi,0,8},
				{R.id.chk_syn_book,0,8},
				{R.id.scale_auto_time,0,128}
				
				
		});
	}
}
