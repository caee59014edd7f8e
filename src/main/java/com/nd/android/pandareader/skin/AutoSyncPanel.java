/*
 * Gives ViewConfig four rows, each an R.id entry, 0 and a SkinManager mask: three with MASK_BUTTON
 * and scale_auto_time with MASK_TAB.
 */
package com.nd.android.pandareader.skin;

import com.nd.android.wscc.R;

public class AutoSyncPanel extends ViewConfig {
	@SuppressWarnings("boxing")
	protected AutoSyncPanel() {
		super(true, new Object[][]{
				{R.id.chk_syn_auto,0,SkinManager.MASK_BUTTON},
				{R.id.chk_syn_auto_wifi,0,SkinManager.MASK_BUTTON},
				{R.id.chk_syn_book,0,SkinManager.MASK_BUTTON},
				{R.id.scale_auto_time,0,SkinManager.MASK_TAB}
				
				
		});
	}
}
