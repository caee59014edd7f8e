/*
 * Supplies ViewConfig one row: name_label with MASK_TEXT, a row several title panels also list.
 */
package com.nd.android.pandareader.skin;

import com.nd.android.wscc.R;

public class NameLabelPanel extends ViewConfig {
	@SuppressWarnings("boxing")
	protected NameLabelPanel(){
		super(false, new Object[][]{
				{R.id.name_label,0,SkinManager.MASK_TEXT},
		});
	}
}
