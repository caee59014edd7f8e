/*
 * Supplies ViewConfig nine rows: six labels with MASK_TEXT, the two download checkboxes with
 * MASK_TOP_BUTTON and back_default_setting with MASK_BUTTON.
 */
package com.nd.android.pandareader.skin;

import com.nd.android.wscc.R;

public class ReadingSettingsPanel extends ViewConfig {
	/**
	 * The int ids and masks are autoboxed into the Object cells, and the annotation silences the
	 * boxing warnings this raises.
	 */
	@SuppressWarnings("boxing")
	protected ReadingSettingsPanel() {
		super(false, new Object[][] {
				{R.id.page_setting,0,SkinManager.MASK_TEXT},
				{R.id.text_shelf_sort,0,SkinManager.MASK_TEXT},
				{R.id.text_orientation, 0, SkinManager.MASK_TEXT},
				{R.id.text_eye_strain,0,SkinManager.MASK_TEXT},
				{R.id.text_keep_screen_on,0,SkinManager.MASK_TEXT},
				{R.id.save_power_set_show, 0, SkinManager.MASK_TEXT},
				{R.id.checkbox_download_animation,0,SkinManager.MASK_TOP_BUTTON},
				{R.id.checkbox_download_sound, 0, SkinManager.MASK_TOP_BUTTON},
				{R.id.back_default_setting, 0, SkinManager.MASK_BUTTON},
		});
	}
}
