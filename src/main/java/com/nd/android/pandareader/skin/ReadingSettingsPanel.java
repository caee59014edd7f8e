package com.nd.android.pandareader.skin;

import com.nd.android.wscc.R;

public class ReadingSettingsPanel extends ViewConfig {
	@SuppressWarnings("boxing")
	protected ReadingSettingsPanel() {
		// The text rows use 2, the two checkboxes use 16, and the default setting button uses 8.
		super(false, new Object[][] {
				{R.id.page_setting,0,2},
				{R.id.text_shelf_sort,0,2},
				{R.id.text_orientation, 0, 2},
				{R.id.text_eye_strain,0,2},
				{R.id.text_keep_screen_on,0,2},
				{R.id.save_power_set_show, 0, 2},
				{R.id.checkbox_download_animation,0,16},
				{R.id.checkbox_download_sound, 0, 16},
				{R.id.back_default_setting, 0, 8},
		});
	}
}
