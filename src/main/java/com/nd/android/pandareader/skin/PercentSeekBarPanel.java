/*
 * Supplies ViewConfig four rows: button_backwark and button_forware with MASK_ICON, tv_percent
 * with MASK_TEXT and seek with MASK_PROGRESS.
 */
package com.nd.android.pandareader.skin;

import com.nd.android.wscc.R;

public class PercentSeekBarPanel extends ViewConfig {
	@SuppressWarnings("boxing")
	protected PercentSeekBarPanel(){
		super(false, new Object[][]{
				{R.id.button_backwark,0,SkinManager.MASK_ICON},
				{R.id.tv_percent,0,SkinManager.MASK_TEXT},
				{R.id.button_forware,0,SkinManager.MASK_ICON},
				{R.id.seek,0,SkinManager.MASK_PROGRESS},
		});
	}
}
