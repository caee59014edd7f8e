/*
 * Waits for the name panel's first global layout, stores its width on the pay center and sends
 * message 1000, which lets UpdateHandler fit the account name.
 */
package com.elvedor.android.app;

import android.view.ViewTreeObserver;

/**
 * Reads the name panel's width once, after its first layout.
 */
class AvatarLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
	final i91PayCenterActivity activity;

	AvatarLayoutListener(i91PayCenterActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onGlobalLayout() {
		// The listener is removed first, so later layouts never resend message 1000.
		activity.panelNameView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
		activity.layoutWidth = activity.panelNameView.getWidth();
		activity.updateHandler.sendEmptyMessage(1000);
	}
}
