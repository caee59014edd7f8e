/*
 * Supplies ViewConfig two rows: back with MASK_TOP_BUTTON and style_title with MASK_TEXT.
 */
package com.nd.android.pandareader.skin;

import com.nd.android.wscc.R;

public class StyleTitlePanel extends ViewConfig {
	@SuppressWarnings("boxing")
	protected StyleTitlePanel(){
		super(false, new Object[][]{
				{R.id.back,0,SkinManager.MASK_TOP_BUTTON},
				{R.id.style_title, 0, SkinManager.MASK_TEXT},
		});
	}
}
