/*
 * When the thumbnail animation ends, clears the animations on all three thumbs. It then applies
 * the pending flip, resets to the current page, and shows the current layer in focus mode only.
 * Finally it finishes the page animation and calls jumpToPendingPage.
 */
package com.nd.android.pandareader.bookread.ndb;

import android.view.animation.Animation;

import com.nd.android.pandareader.bookread.ndb.anim.listener.AnimationListenerAdapter;

final class ThumbAnimationEndListener extends AnimationListenerAdapter {

	final MagazineActivity activity;

	ThumbAnimationEndListener(final MagazineActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onAnimationEnd(final Animation animation) {
		activity.currentThumb.clearAnimation();
		activity.previousThumb.clearAnimation();
		activity.nextThumb.clearAnimation();
		activity.applyPendingFlip();
		activity.resetToCurrent();
		if (activity.displayMode.isFocusMode()) {
			activity.showCurrentLayer();
		}
		activity.finishPageAnimation();
		activity.jumpToPendingPage();
	}
}
