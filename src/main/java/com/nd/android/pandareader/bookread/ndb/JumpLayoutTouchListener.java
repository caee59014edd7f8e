/*
 * When the jump layout is visible, a touch hides it and is consumed; otherwise the touch passes
 * on. If the whole-mode view is among the visible views, its jump view is cleared too.
 */
package com.nd.android.pandareader.bookread.ndb;

import android.view.MotionEvent;
import android.view.View;

import com.nd.android.wscc.R;

final class JumpLayoutTouchListener implements View.OnTouchListener {

	final MagazineActivity activity;

	JumpLayoutTouchListener(final MagazineActivity activity) {
		this.activity = activity;
	}

	@Override
	public final boolean onTouch(final View v, final MotionEvent event) {
		if (activity.findViewById(R.id.jumpLayout).getVisibility() == View.VISIBLE) {
			activity.findViewById(R.id.jumpLayout).setVisibility(View.GONE);
			if (activity.viewSwitcher.containsVisible(new View[] { activity.wholeModeView })
					&& activity.wholeModeView != null) {
				activity.wholeModeView.setJumpView(null);
			}
			return true;
		}
		return false;
	}
}
