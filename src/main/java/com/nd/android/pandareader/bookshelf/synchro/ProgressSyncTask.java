package com.nd.android.pandareader.bookshelf.synchro;

/**
 * Progress callback of the synchronizer thread: keeps the manager's status (the progress shown by
 * the shelf's sync button) and refreshes the shelves.
 */
final class ProgressSyncTask extends SyncCallback {

	@Override
	public final void onStart() {
		SynchroManager.setSyncStatus(1);
		SynchroManager.setSyncMode(1);
		// The token lets the synchronizer report finish once its phases are done.
		releaseToken();
		SynchroManager.updateBookShelf();
	}

	@Override
	public final void onProgress(int progress) {
		SynchroManager.setSyncStatus(Math.max(1, progress));
		SynchroManager.updateBookShelf();
	}

	@Override
	public final void onFinish() {
		SynchroManager.stopAndRefresh();
		SynchroManager.reloadBookShelf();
		SynchroManager.reloadSynchroShelf();
	}

	@Override
	public final void onCancel() {
		SynchroManager.stopAndRefresh();
	}
}
