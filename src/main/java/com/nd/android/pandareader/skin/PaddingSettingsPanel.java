package com.nd.android.pandareader.skin;

import com.nd.android.wscc.R;

public class PaddingSettingsPanel extends ViewConfig {
	@SuppressWarnings("boxing")
	protected PaddingSettingsPanel(){
		// The page turn buttons use 2 and the scales use 128. The padding add and subtract buttons
		// use 8, and the four padding seekbars use 2048.
		super(true, new Object[][]{
				{R.id.btn_turn_page_ud,0,2},
				{R.id.btn_turn_page_lr,0,2},
				{R.id.scale_indent, 0, 128},
				{R.id.scale_empty, 0, 128},
				{R.id.scale_paragrah_distance,0,128},
				{R.id.btn_padding_top_sub, 0, 8},
				{R.id.btn_padding_top_add, 0, 8},
				{R.id.btn_padding_bottom_sub, 0, 8},
				{R.id.btn_padding_bottom_add, 0, 8},
				{R.id.btn_padding_left_sub,0,8},
				{R.id.btn_padding_left_add,0,8},
				{R.id.btn_padding_right_sub, 0, 8},
				{R.id.btn_padding_right_add, 0, 8},
				{R.id.seekbar_padding_top, 0, 2048},
				{R.id.seekbar_padding_bottom, 0, 2048},
				{R.id.seekbar_padding_left, 0, 2048},
				{R.id.seekbar_padding_right, 0, 2048},
		});
	}
}
