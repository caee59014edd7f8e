/*
 * Persists SynchroManager's last sync time; setLastSyncTime runs it on a fresh thread.
 */
package com.nd.android.pandareader.bookshelf.synchro;

final class SaveLastSyncTimeTask implements Runnable {

	@Override
	public final void run() {
		SynchroManager.saveLastSyncTime();
	}
}
