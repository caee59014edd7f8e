package com.nd.android.pandareader.bookshelf.synchro;

/**
 * Runs on the UI thread (refreshShelfUi): refreshes the shelf and the sync settings screen.
 */
final class SyncStartRunnable implements Runnable {
	@Override
	public final void run() {
		SynchroManager.updateBookShelf();
		SynchroManager.reloadSynchroShelf();
	}
}
