/*
 * Supplies ViewConfig four rows; check_auto is listed twice, once with MASK_ICON and once with
 * MASK_BUTTON, beside login and searchId.
 */
package com.nd.android.pandareader.skin;

import com.nd.android.wscc.R;

public class LoginPanel extends ViewConfig {
	@SuppressWarnings("boxing")
	protected LoginPanel() {
		super(true, new Object[][]{
				{R.id.check_auto,0, SkinManager.MASK_ICON},
				{R.id.login,0,SkinManager.MASK_BUTTON},
				{R.id.check_auto, 0, SkinManager.MASK_BUTTON},
				{R.id.searchId, 0, SkinManager.MASK_TEXT},
				
		});
	}
}
