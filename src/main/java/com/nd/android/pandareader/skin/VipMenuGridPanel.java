/*
 * Supplies ViewConfig eight rows, vip_menu_item_1 through vip_menu_item_8, each with the literal
 * mask 66 used by MenuGridPanel's six items.
 */
package com.nd.android.pandareader.skin;

import com.nd.android.wscc.R;

public class VipMenuGridPanel extends ViewConfig {
	@SuppressWarnings("boxing")
	protected VipMenuGridPanel() {
		super(false, new Object[][]{
				{R.id.vip_menu_item_1,0,66},
				{R.id.vip_menu_item_2,0,66},
				{R.id.vip_menu_item_3,0,66},
				{R.id.vip_menu_item_4,0,66},
				{R.id.vip_menu_item_5,0,66},
				{R.id.vip_menu_item_6,0,66},
				{R.id.vip_menu_item_7,0,66},
				{R.id.vip_menu_item_8,0,66},

		});
	}
}
