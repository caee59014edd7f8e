/*
 * Supplies ViewConfig one row: btn_typeface_use_radio with MASK_BUTTON.
 */
package com.nd.android.pandareader.skin;

import com.nd.android.wscc.R;

public class TypefaceRadioPanel extends ViewConfig {
	@SuppressWarnings("boxing")
	protected TypefaceRadioPanel(){
		super(true, new Object[][]{
				{R.id.btn_typeface_use_radio,0,SkinManager.MASK_BUTTON},
				
		});
	}
}
