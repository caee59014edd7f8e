package com.elvedor.android.app;

class RefreshRunnable implements Runnable {
	final i91PayCenterActivity activity;

	RefreshRunnable(i91PayCenterActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// Redraws the avatar and VIP badge from the order info.
		activity.refreshHandler.sendEmptyMessage(0);
	}
}
