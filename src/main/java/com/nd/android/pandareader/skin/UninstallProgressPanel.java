/*
 * Supplies ViewConfig three rows: img_state with MASK_TOP_BUTTON, btn_uninstall with MASK_BUTTON
 * and pgb_installing with MASK_PROGRESS.
 */
package com.nd.android.pandareader.skin;

import com.nd.android.wscc.R;

public class UninstallProgressPanel extends ViewConfig {
	@SuppressWarnings("boxing")
	protected UninstallProgressPanel(){
		super(true, new Object[][]{
				{R.id.img_state, 0, SkinManager.MASK_TOP_BUTTON},
				{R.id.btn_uninstall,0, SkinManager.MASK_BUTTON},
				{R.id.pgb_installing,0, SkinManager.MASK_PROGRESS}
		});
	}
}
