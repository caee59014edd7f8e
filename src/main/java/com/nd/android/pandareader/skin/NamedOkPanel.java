/*
 * Supplies ViewConfig three rows: panel_contain and btn_ok with MASK_BUTTON, and name with
 * MASK_TEXT.
 */
package com.nd.android.pandareader.skin;

import com.nd.android.wscc.R;

public class NamedOkPanel extends ViewConfig {
	@SuppressWarnings("boxing")
	protected NamedOkPanel(){
		super(false, new Object[][]{
				{R.id.panel_contain,0,SkinManager.MASK_BUTTON},
				{R.id.name,0,SkinManager.MASK_TEXT},
				{R.id.btn_ok,0,SkinManager.MASK_BUTTON},
				
		});
	}
}
