package com.nd.android.pandareader.skin;

import com.nd.android.wscc.R;

public class FontStylePanel extends ViewConfig {
	@SuppressWarnings("boxing")
	protected FontStylePanel(){
		// The three font style selectors and the back button share flag 8, and the title uses 2.
		super(false, new Object[][]{
				{R.id.back_button,0,8},
				{R.id.colorgrid_title,0,2},
				{R.id.fond_bold_selected,0,8},
				{R.id.font_italy_selected, 0, 8},
				{R.id.font_underline_selected, 0, 8},
				
		});
	}
}
