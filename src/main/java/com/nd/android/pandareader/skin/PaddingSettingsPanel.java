/*
 * Supplies ViewConfig seventeen rows: two turn-page entries with MASK_TEXT, three scale entries
 * with MASK_TAB, eight padding sub and add buttons with MASK_BUTTON and four padding seekbars with
 * MASK_PROGRESS.
 */
package com.nd.android.pandareader.skin;

import com.nd.android.wscc.R;

public class PaddingSettingsPanel extends ViewConfig {
	@SuppressWarnings("boxing")
	protected PaddingSettingsPanel(){
		// Each edge, top, bottom, left and right, appears in exactly three rows: a sub button, an
		// add button and a seekbar.
		super(true, new Object[][]{
				{R.id.btn_turn_page_ud,0,SkinManager.MASK_TEXT},
				{R.id.btn_turn_page_lr,0,SkinManager.MASK_TEXT},
				{R.id.scale_indent, 0, SkinManager.MASK_TAB},
				{R.id.scale_empty, 0, SkinManager.MASK_TAB},
				{R.id.scale_paragrah_distance,0,SkinManager.MASK_TAB},
				{R.id.btn_padding_top_sub, 0, SkinManager.MASK_BUTTON},
				{R.id.btn_padding_top_add, 0, SkinManager.MASK_BUTTON},
				{R.id.btn_padding_bottom_sub, 0, SkinManager.MASK_BUTTON},
				{R.id.btn_padding_bottom_add, 0, SkinManager.MASK_BUTTON},
				{R.id.btn_padding_left_sub,0,SkinManager.MASK_BUTTON},
				{R.id.btn_padding_left_add,0,SkinManager.MASK_BUTTON},
				{R.id.btn_padding_right_sub, 0, SkinManager.MASK_BUTTON},
				{R.id.btn_padding_right_add, 0, SkinManager.MASK_BUTTON},
				{R.id.seekbar_padding_top, 0, SkinManager.MASK_PROGRESS},
				{R.id.seekbar_padding_bottom, 0, SkinManager.MASK_PROGRESS},
				{R.id.seekbar_padding_left, 0, SkinManager.MASK_PROGRESS},
				{R.id.seekbar_padding_right, 0, SkinManager.MASK_PROGRESS},
		});
	}
}
