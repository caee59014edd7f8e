/*
 * For the theme assist label id, shows the fragment's theme panel and plays its slide-in
 * animation; clicks with other ids are ignored.
 */
package com.nd.android.pandareader.setting.a;

import android.view.View;

import com.nd.android.wscc.R;

final class ThemeAssistClickListener implements View.OnClickListener {
	final ThemeSettingFragment fragment;

	ThemeAssistClickListener(ThemeSettingFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onClick(View v) {
		switch (v.getId()) {
		case R.id.label_theme_assist:
			if (fragment.themeView != null) {
				// Any running animation is cleared before the panel is made visible and the in
				// animation starts; nothing happens before the panel is inflated.
				fragment.themeView.clearAnimation();
				fragment.themeView.setVisibility(View.VISIBLE);
				fragment.themeView.startAnimation(fragment.inAnimation);
			}
			break;
		default:
			break;
		}
	}

}
