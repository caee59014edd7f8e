/*
 * Skin table for HastenActivity, without defaults.
 */
package com.nd.android.pandareader.skin;

import com.nd.android.wscc.R;

/*
 *赶更界面
 */
public class HastenViewConfig extends ViewConfig {
	protected HastenViewConfig()
	{
		// tv_send carries the literal mask 10, while the other four rows use SkinManager
		// constants.
		super(false, new Object[][] {
                { R.id.tv_back, 0, SkinManager.MASK_BUTTON },
                { R.id.tv_title, 0, SkinManager.MASK_TEXT },
                { R.id.tv_send, 0, 10 },
                { R.id.tv_balance, 0, SkinManager.MASK_TEXT },
                { R.id.tv_userName, 0, SkinManager.MASK_TEXT }
            });
		
	}

}
