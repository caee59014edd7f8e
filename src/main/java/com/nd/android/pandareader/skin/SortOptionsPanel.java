/*
 * Supplies ViewConfig four rows, chk_folder_site and the three rdo_ sort entries, each with
 * MASK_TOP_BUTTON.
 */
package com.nd.android.pandareader.skin;

import com.nd.android.wscc.R;

public class SortOptionsPanel extends ViewConfig {
	@SuppressWarnings("boxing")
	protected SortOptionsPanel() {
		super(false, new Object[][]{
				{R.id.chk_folder_site,0,SkinManager.MASK_TOP_BUTTON},
				{R.id.rdo_fname,0,SkinManager.MASK_TOP_BUTTON},
				{R.id.rdo_lib_time,0,SkinManager.MASK_TOP_BUTTON},
				{R.id.rdo_read_time,0,SkinManager.MASK_TOP_BUTTON},
				
		});
	}
}
