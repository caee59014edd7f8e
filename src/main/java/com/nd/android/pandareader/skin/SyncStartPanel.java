/*
 * Supplies ViewConfig three rows, all MASK_BUTTON; chk_syn_book also appears in AutoSyncPanel with
 * the same mask.
 */
package com.nd.android.pandareader.skin;

import com.nd.android.wscc.R;

public class SyncStartPanel extends ViewConfig {
	@SuppressWarnings("boxing")
	protected SyncStartPanel() {
		super(true, new Object[][]{
				{R.id.panel_sync_setting,0,SkinManager.MASK_BUTTON},
				{R.id.btn_start_syn,0,SkinManager.MASK_BUTTON},
				{R.id.chk_syn_book,0,SkinManager.MASK_BUTTON},
				
		});
	}
}
