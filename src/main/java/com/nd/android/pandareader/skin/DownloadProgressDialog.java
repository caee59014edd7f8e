/*
 * Hands ViewConfig four rows: alertTitle, line, downloadprogress and btn_right, the first two
 * shared with SyncListDialog.
 */
package com.nd.android.pandareader.skin;

import com.nd.android.wscc.R;

public class DownloadProgressDialog extends ViewConfig {
	@SuppressWarnings("boxing")
	protected DownloadProgressDialog(){
		super(false, new Object[][]{
				{R.id.alertTitle,0,SkinManager.MASK_TEXT},
				{R.id.line,0,SkinManager.MASK_LINE},
				{R.id.downloadprogress,0,SkinManager.MASK_PROGRESS},
				{R.id.btn_right,0,SkinManager.MASK_BUTTON}
		});
	}
}
