/*
 * Supplies ViewConfig three rows, style_title with MASK_TEXT and back and search with
 * MASK_TOP_BUTTON, a subset of StyleContentPanel's rows.
 */
package com.nd.android.pandareader.skin;

import com.nd.android.wscc.R;

public class SearchTitlePanel extends ViewConfig {
	@SuppressWarnings("boxing")
	protected SearchTitlePanel() {
		super(false, new Object[][]{
				{R.id.style_title,0,SkinManager.MASK_TEXT},
				{R.id.back,0,SkinManager.MASK_TOP_BUTTON},
				{R.id.search,0,SkinManager.MASK_TOP_BUTTON},
				
		});
	}
}
