/*
 * For the back button id, hides the theme panel with the exit animation, shows the original
 * settings layout again and refreshes the displayed current skin title.
 */
package com.nd.android.pandareader.setting.a;

import android.view.View;

import com.nd.android.wscc.R;

final class ThemeBackClickListener implements View.OnClickListener {
	final ThemeSettingFragment fragment;

	ThemeBackClickListener(ThemeSettingFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			if (fragment.themeView != null) {
				fragment.themeView.clearAnimation();
				fragment.themeView.setVisibility(View.GONE);
				fragment.themeView.startAnimation(fragment.outAnimation);
				fragment.setOriginLayoutVisible(true);
				fragment.refreshAssistValue();
			}
			break;
		default:
			break;
		}
	}
}
