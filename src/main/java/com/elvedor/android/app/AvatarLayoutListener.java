package com.elvedor.android.app;

import android.view.ViewTreeObserver;

/**
 * Reads the name panel's width once it is laid out.
 */
class AvatarLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
	final i91PayCenterActivity activity;

	AvatarLayoutListener(i91PayCenterActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onGlobalLayout() {
		activity.layoutWidth = activity.panelNameView.getWidth();
		activity.updateHandler.sendEmptyMessage(1000);
	}
}
