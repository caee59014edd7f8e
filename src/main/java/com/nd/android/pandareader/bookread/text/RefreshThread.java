/*
 * A background thread that calls the activity's refreshPercent once, reaching it through its
 * owning PeriodicRefreshHandler.
 */
package com.nd.android.pandareader.bookread.text;

final class RefreshThread extends Thread {
	final PeriodicRefreshHandler owner;

	RefreshThread( PeriodicRefreshHandler owner) {
		super();
		this.owner = owner;
	}

	@Override
	final public void run() {
		this.owner.activity.refreshPercent();
	}
}
