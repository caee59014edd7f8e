package com.nd.android.pandareader.setting.color;

import android.content.Intent;
import android.view.View;

import com.nd.android.pandareader.setting.SettingFontType;
import com.nd.android.wscc.R;

/**
 * Opens what each row of the font settings leads to: the size and spacing dialogs, the reader
 * fonts (request 4001), the bold/italic/underline screen and the colour picker for the text colour
 * (its mode 0; it saves the colour as it closes).
 */
final class SettingClickListener implements View.OnClickListener {
	final ColorSetting setting;

	SettingClickListener(ColorSetting setting) {
		this.setting = setting;
	}

	@Override
	public final void onClick(View v) {
		switch (v.getId()) {
		case R.id.label_font_size:
			setting.showDialog(1);
			break;
		case R.id.label_font_spacing:
			setting.showDialog(3);
			break;
		case R.id.label_line_spacing:
			setting.showDialog(4);
			break;
		case R.id.label_font_style:
			setting.startActivityForResult(new Intent(setting, TypefaceActivity.class), 4001);
			break;
		case R.id.label_font_type:
			setting.startActivity(new Intent(setting, SettingFontType.class));
			break;
		case R.id.label_font_color:
			setting.startActivity(new Intent(setting, ColorPickerActivity.class));
			break;
		}
	}
}
