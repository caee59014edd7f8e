/*
 * Supplies ViewConfig four rows: top_back uses MASK_TOP_BUTTON, name_label MASK_TEXT, and
 * txt_bookmark and txt_content the literal mask 24.
 */
package com.nd.android.pandareader.skin;

import com.nd.android.wscc.R;

public class BookmarkContentPanel extends ViewConfig {
	@SuppressWarnings("boxing")
	protected BookmarkContentPanel() {
		super(false, new Object[][]{
				{R.id.top_back,0,SkinManager.MASK_TOP_BUTTON},
				{R.id.txt_bookmark,0,24},
				{R.id.txt_content, 0, 24},
				{R.id.name_label,0,SkinManager.MASK_TEXT},
				
		});
	}
}
