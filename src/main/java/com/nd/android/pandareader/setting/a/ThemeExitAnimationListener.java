package com.nd.android.pandareader.setting.a;

import android.view.animation.Animation;

/**
 * The original layout is shown as the theme panel starts sliding out; the skin title is
 * refreshed once it has left.
 */
final class ThemeExitAnimationListener implements Animation.AnimationListener {
	final ThemeSettingFragment fragment;

	ThemeExitAnimationListener(ThemeSettingFragment stf) {
		fragment = stf;
	}

	@Override
	public final void onAnimationStart(Animation animation) {
		fragment.setOriginLayoutVisible(true);
	}

	@Override
	public final void onAnimationRepeat(Animation animation) {

	}

	@Override
	public final void onAnimationEnd(Animation animation) {
		fragment.refreshAssistValue();
	}
}
