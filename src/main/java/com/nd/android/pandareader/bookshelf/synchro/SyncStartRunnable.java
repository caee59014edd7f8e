package com.nd.android.pandareader.bookshelf.synchro;

/**
 * Runs on the UI thread (refreshShelfUi): starts the auto sync countdown when auto sync is on and
 * no sync runs, then refreshes the shelf and the sync settings screen.
 */
final class SyncStartRunnable implements Runnable {
	@Override
	public final void run() {
		if (SynchroManager.syncTask == null && !SynchroManager.isSyncActive()
				&& SynchroManager.loadSettings().isAutoSync()) {
			SynchroManager.syncTask = new SyncCountdownTimer(SynchroManager.getUntilTime());
			SynchroManager.syncTask.restart();
		}
		SynchroManager.updateBookShelf();
		SynchroManager.reloadSynchroShelf();
	}
}
