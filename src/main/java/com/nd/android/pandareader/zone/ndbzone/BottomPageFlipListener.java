/*
 * Animation listener for a flip that brings the right page forward. At start it swaps the
 * activity's currentPage and rightPage references and hides leftPage. At end it shows the new
 * current page, hides the old one, and clears the animation and scroll on both.
 */
package com.nd.android.pandareader.zone.ndbzone;

import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;

final class BottomPageFlipListener implements Animation.AnimationListener {
	final CartoonOnlineActivity activity;

	BottomPageFlipListener(CartoonOnlineActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onAnimationEnd(Animation animation) {
		this.activity.currentPage.setVisibility(View.VISIBLE);
		this.activity.currentPage.clearAnimation();
		this.activity.currentPage.scrollTo(0, 0);

		this.activity.rightPage.setVisibility(View.INVISIBLE);
		this.activity.rightPage.clearAnimation();
		this.activity.rightPage.scrollTo(0, 0);
	}

	@Override
	public final void onAnimationRepeat(Animation animation) {
	}

	@Override
	public final void onAnimationStart(Animation animation) {
		// The swap happens at start, so in onAnimationEnd currentPage already refers to the
		// incoming view and rightPage to the outgoing one.
		ImageView tempPage = this.activity.currentPage;
		this.activity.currentPage = this.activity.rightPage;
		this.activity.rightPage = tempPage;

		this.activity.leftPage.setVisibility(View.INVISIBLE);
		this.activity.leftPage.scrollTo(0, 0);
	}
}
