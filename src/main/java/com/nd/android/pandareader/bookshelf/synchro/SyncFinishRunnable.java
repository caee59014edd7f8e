package com.nd.android.pandareader.bookshelf.synchro;

/**
 * Starts a sync without the dialog (auto sync when the countdown ends, or the shelf's sync
 * button in mode 0).
 */
final class SyncFinishRunnable implements Runnable {
	@Override
	public final void run() {
		SynchroManager.saveUntilTime();
		SynchroManager.setSyncStage(2);
		SynchroManager.getSyncThread().startSync(null);
		SynchroManager.refreshShelfUi();
	}
}
