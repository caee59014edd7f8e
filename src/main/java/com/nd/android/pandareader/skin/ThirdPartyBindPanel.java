/*
 * Supplies ViewConfig six rows in three pairs, each a _user entry with MASK_TEXT followed by its
 * _bind entry with MASK_BUTTON.
 */
package com.nd.android.pandareader.skin;

import com.nd.android.wscc.R;

public class ThirdPartyBindPanel extends ViewConfig {
	@SuppressWarnings("boxing")
	protected ThirdPartyBindPanel(){
		super(true, new Object[][] {
				{R.id.sina_user,0,SkinManager.MASK_TEXT},
				{R.id.sina_bind,0,SkinManager.MASK_BUTTON},
				{R.id.souhu_user,0,SkinManager.MASK_TEXT},
				{R.id.souhu_bind,0,SkinManager.MASK_BUTTON},
				{R.id.tengxun_user,0,SkinManager.MASK_TEXT},
				{R.id.tengxun_bind,0,SkinManager.MASK_BUTTON},
		});
	}
}
