/*
 * Supplies ViewConfig five rows, opening with the alertTitle and line rows also in
 * DownloadProgressDialog, then three sync entries with MASK_BUTTON.
 */
package com.nd.android.pandareader.skin;

import com.nd.android.wscc.R;

public class SyncListDialog extends ViewConfig {
	@SuppressWarnings("boxing")
	protected SyncListDialog() {
		super(false, new Object[][]{
				{R.id.alertTitle,0,SkinManager.MASK_TEXT},
				{R.id.line,0,SkinManager.MASK_LINE},
				{R.id.chk_syn_list,0,SkinManager.MASK_BUTTON},
				{R.id.syn_file_on,0,SkinManager.MASK_BUTTON},
				{R.id.syn_dialog_confirm,0,SkinManager.MASK_BUTTON}
		});
	}
}
