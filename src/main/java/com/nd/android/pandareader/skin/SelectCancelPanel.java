/*
 * Supplies ViewConfig three rows: name_label with MASK_TEXT, then common_back and
 * btn_cancel_select with MASK_BUTTON.
 */
package com.nd.android.pandareader.skin;

import com.nd.android.wscc.R;

public class SelectCancelPanel extends ViewConfig {
	@SuppressWarnings("boxing")
	protected SelectCancelPanel(){
		super(false, new Object[][]{
				{R.id.name_label,0,SkinManager.MASK_TEXT},
				{R.id.common_back, 0, SkinManager.MASK_BUTTON},
				{R.id.btn_cancel_select,0,SkinManager.MASK_BUTTON},
				
		});
	}
}
