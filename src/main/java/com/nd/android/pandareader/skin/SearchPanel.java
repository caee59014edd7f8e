/*
 * Supplies ViewConfig three rows: btn_search with MASK_BUTTON, while btn_search_service and
 * btn_search_history use MASK_TEXT.
 */
package com.nd.android.pandareader.skin;

import com.nd.android.wscc.R;

public class SearchPanel extends ViewConfig {
	@SuppressWarnings("boxing")
	protected SearchPanel(){
		super(false, new Object[][]{
				{R.id.btn_search,0,SkinManager.MASK_BUTTON},
				{R.id.btn_search_service,0,SkinManager.MASK_TEXT},
				{R.id.btn_search_history,0,SkinManager.MASK_TEXT},
		});
	}
}
