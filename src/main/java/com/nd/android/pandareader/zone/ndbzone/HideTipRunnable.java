/*
 * Runnable that, when the jump label exists and is visible, starts a 500 ms alpha fade from opaque
 * to clear on it and sets it GONE. Otherwise it does nothing.
 */
package com.nd.android.pandareader.zone.ndbzone;

import android.view.View;
import android.view.animation.AlphaAnimation;

final class HideTipRunnable implements Runnable {
	final CartoonOnlineActivity activity;

	HideTipRunnable(CartoonOnlineActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		if ((this.activity.jumpLabel != null)
				&& (this.activity.jumpLabel.getVisibility() == View.VISIBLE)) {
			AlphaAnimation animation = new AlphaAnimation(1.0F, 0.0F);
			animation.setDuration(500L);
			this.activity.jumpLabel.startAnimation(animation);
			this.activity.jumpLabel.setVisibility(View.GONE);
		}
	}
}
