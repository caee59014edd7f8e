/*
 * When a zone update finishes, reloads the update counts and, if reloadHandler exists, posts
 * message 6 to it.
 */
package com.nd.android.pandareader.bookshelf;

import com.nd.android.pandareader.zone.UpdateCallback;

final class ShelfZoneListener implements UpdateCallback {
	ShelfZoneListener(BookShelfActivity context) {
		this.activity = context;
	}

	final BookShelfActivity activity;

	@Override
	public final void onFinished() {
		activity.loadUpdateCounts();
		if (activity.reloadHandler != null) {
			activity.reloadHandler.sendEmptyMessage(6);
		}
	}
}
