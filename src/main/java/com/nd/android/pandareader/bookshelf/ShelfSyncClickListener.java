/*
 * Sync-button handler. It returns early when AppUtils.checkIntPair rejects the pair 9001193 and
 * 500, and in edit mode it only leaves edit mode. A logged-out user is sent to UserLoginActivity
 * with request code 123. When no sync is running and the sync-setting hint is allowed, the hint
 * popup is stored in activity.popupMenu instead of starting a sync.
 */
package com.nd.android.pandareader.bookshelf;

import android.content.Intent;
import android.view.View;

import com.nd.android.pandareader.bookshelf.synchro.SynchroManager;
import com.nd.android.pandareader.util.AppUtils;
import com.nd.android.pandareader.zone.sessionmanage.SessionManager;
import com.nd.android.pandareader.zone.sessionmanage.UserLoginActivity;

final class ShelfSyncClickListener implements View.OnClickListener {
	ShelfSyncClickListener(BookShelfActivity context) {
		this.activity = context;
	}

	final BookShelfActivity activity;

	@Override
	public final void onClick(View ctrl) {
		if (!AppUtils.checkIntPair(9001193, 500)) {
			return;
		}
		if (activity.isEditMode) {
			activity.exitEditMode();
		} else {
			if (!SessionManager.isLoggedIn()) {
				Intent intent = new Intent(activity.activityRef, UserLoginActivity.class);
				activity.activityRef.startActivityForResult(intent, 123);
				return;
			}
			if (!SynchroManager.isSyncActive() && SynchroManager.isSyncSettingAllowed()) {
				activity.popupMenu = SynchroManager.showSyncSettingHint(activity.activityRef);
				return;
			}

			int status = SynchroManager.getSyncStatus();
			// A sync status of 0 is released and set to 1 before startSync runs.
			if (status == 0) {
				SynchroManager.releaseSyncTask();
				SynchroManager.setSyncStatus(1);
			}
			activity.startSync();
		}
	}
}
