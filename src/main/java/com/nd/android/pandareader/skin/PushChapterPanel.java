/*
 * Supplies ViewConfig two rows: btn_push_chapter with MASK_BUTTON and paged_view with MASK_TAB.
 */
package com.nd.android.pandareader.skin;

import com.nd.android.wscc.R;

public class PushChapterPanel extends ViewConfig {
	@SuppressWarnings("boxing")
	protected PushChapterPanel() {
		super(false, new Object[][]{
				{R.id.btn_push_chapter,0,SkinManager.MASK_BUTTON},
				{R.id.paged_view,0,SkinManager.MASK_TAB},
				
		});
	}
}
