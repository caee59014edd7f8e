/*
 * Supplies ViewConfig four rows: back and shop_toolbar_search with MASK_TOP_BUTTON, name_label
 * with MASK_TEXT and btn_close with MASK_BUTTON.
 */
package com.nd.android.pandareader.skin;

import com.nd.android.wscc.R;

public class ShopToolbarPanel extends ViewConfig {
	@SuppressWarnings("boxing")
	protected ShopToolbarPanel() {
		super(false, new Object[][]{
					{R.id.back,0,SkinManager.MASK_TOP_BUTTON},
					{R.id.name_label,0,SkinManager.MASK_TEXT},
					{R.id.shop_toolbar_search,0,SkinManager.MASK_TOP_BUTTON},
					{R.id.btn_close, 0, SkinManager.MASK_BUTTON},
					
		});
	}
}
