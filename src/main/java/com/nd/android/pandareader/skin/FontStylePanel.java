/*
 * Supplies ViewConfig five rows: back_button, fond_bold_selected, font_italy_selected and
 * font_underline_selected with MASK_BUTTON, and colorgrid_title with MASK_TEXT.
 */
package com.nd.android.pandareader.skin;

import com.nd.android.wscc.R;

public class FontStylePanel extends ViewConfig {
	@SuppressWarnings("boxing")
	protected FontStylePanel(){
		super(false, new Object[][]{
				{R.id.back_button,0,SkinManager.MASK_BUTTON},
				{R.id.colorgrid_title,0,SkinManager.MASK_TEXT},
				{R.id.fond_bold_selected,0,SkinManager.MASK_BUTTON},
				{R.id.font_italy_selected, 0, SkinManager.MASK_BUTTON},
				{R.id.font_underline_selected, 0, SkinManager.MASK_BUTTON},
				
		});
	}
}
