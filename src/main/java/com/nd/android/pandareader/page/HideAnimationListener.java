package com.nd.android.pandareader.page;

import android.view.View;
import android.view.animation.Animation;

/**
 * Ends an animated hide: the page's content view goes GONE once it has slid out.
 */
final class HideAnimationListener implements Animation.AnimationListener {
	private final PageController page;

	HideAnimationListener(PageController page) {
		this.page = page;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		View contentView = page.getContentView();
		if (contentView != null) {
			contentView.setVisibility(View.GONE);
		}
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
}
