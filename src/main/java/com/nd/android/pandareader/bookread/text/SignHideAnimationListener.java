package com.nd.android.pandareader.bookread.text;

import android.view.View;
import android.view.animation.Animation;

/**
 * Runs when the sign table has slid up out of view: the table is hidden and both slid views drop
 * their animations, so the recommend view stays where the table was.
 */
final class SignHideAnimationListener implements Animation.AnimationListener {
	final SignInPage outer;

	SignHideAnimationListener(SignInPage outer) {
		this.outer = outer;
	}

	@Override
	public final void onAnimationEnd(Animation animation) {
		if (outer.signTable != null) {
			outer.signTable.clearAnimation();
			outer.signTable.setVisibility(View.GONE);
		}
		if (outer.recommendView != null) {
			outer.recommendView.clearAnimation();
		}
	}

	@Override
	public final void onAnimationRepeat(Animation animation) {
	}

	@Override
	public final void onAnimationStart(Animation animation) {
	}
}
