/*
 * Thread that only posts message 0 to NDZContents.handler, deferring the list setup.
 */
package com.nd.android.pandareader.bookread.unzip;

final class PageRefreshThread extends Thread {
	
	final NDZContents owner;

	PageRefreshThread(NDZContents owner) {
		this.owner = owner;
	}
	
	@Override
	public final void run() {
		owner.handler.sendEmptyMessage(0);
	}
}
