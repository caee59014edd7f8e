/*
 * Listens to the theme panel's slide-in animation: at its start it calls the fragment's
 * onBackPressed, which loads the theme list into the grid, and at its end it hides the original
 * settings layout.
 */
package com.nd.android.pandareader.setting.a;

import android.view.animation.Animation;

final class ThemeEnterAnimationListener implements Animation.AnimationListener {
	final ThemeSettingFragment fragment;

	ThemeEnterAnimationListener(ThemeSettingFragment stf) {
		fragment = stf;
	}

	@Override
	public final void onAnimationStart(Animation animation) {
		fragment.onBackPressed();
	}

	@Override
	public final void onAnimationRepeat(Animation animation) {

	}

	@Override
	public final void onAnimationEnd(Animation animation) {
		fragment.setOriginLayoutVisible(false);
	}
}
