/*
 * Supplies ViewConfig three checkbox rows, screen_checkbox, chapter_name_checkbox and
 * read_detail_checkbox, each with MASK_TOP_BUTTON.
 */
package com.nd.android.pandareader.skin;

import com.nd.android.wscc.R;

public class ReadCheckboxPanel extends ViewConfig {
	@SuppressWarnings("boxing")
	protected ReadCheckboxPanel() {
		super(true, new Object[][] { 
				{R.id.screen_checkbox,0,SkinManager.MASK_TOP_BUTTON},
				{R.id.chapter_name_checkbox, 0, SkinManager.MASK_TOP_BUTTON},
				{R.id.read_detail_checkbox, 0, SkinManager.MASK_TOP_BUTTON}
		});
	}
}
