/*
 * Supplies ViewConfig four rows: sendto and tips with MASK_TEXT, and bookstore and one other entry
 * with MASK_ICON.
 */
package com.nd.android.pandareader.skin;

import com.nd.android.wscc.R;

public class ShareDialog extends ViewConfig {
	@SuppressWarnings("boxing")
	protected ShareDialog(){
		super(true, new Object[][]{
				{R.id.sendto,0,SkinManager.MASK_TEXT},
				{R.id.bookstore,0,SkinManager.MASK_ICON},
				{R.id.sina,0,SkinManager.MASK_ICON},
				{R.id.tips,0,SkinManager.MASK_TEXT},
		});
	}
}
