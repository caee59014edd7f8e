/*
 * Supplies ViewConfig six rows, menu_item_1 through menu_item_6, each with the literal mask 66, as
 * VipMenuGridPanel does for eight items.
 */
package com.nd.android.pandareader.skin;

import com.nd.android.wscc.R;

public class MenuGridPanel extends ViewConfig {
	@SuppressWarnings("boxing")
	protected MenuGridPanel(){
		super(false, new Object[][]{
				
				{R.id.menu_item_1,0,66},
				{R.id.menu_item_2,0,66},
				{R.id.menu_item_3,0,66},
				{R.id.menu_item_4,0,66},
				{R.id.menu_item_5,0,66},
				{R.id.menu_item_6,0,66},
		});
	}

}
