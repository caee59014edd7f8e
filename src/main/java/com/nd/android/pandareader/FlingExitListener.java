/*
 * Swipe listener that allows navigation only when the owning activity's onFlingExitExcute returns
 * true.
 */
package com.nd.android.pandareader;

import com.nd.android.pandareader.util.SwipeListener;

final class FlingExitListener implements SwipeListener {


	FlingExitListener(BaseActivity assigned) {
		activity = assigned;
	}

	public final boolean canNavigate() {
		return activity.onFlingExitExcute();
	}

	final BaseActivity activity;
}
