/*
 * Handles the shelf's edit/menu button. In edit mode a click leaves edit mode. Otherwise it logs
 * analytics event 10012 and opens the menu.
 */
package com.nd.android.pandareader.bookshelf;

import android.view.View;

import com.nd.android.pandareader.AnalyticsHelper;

final class ShelfEditClickListener implements View.OnClickListener {
	ShelfEditClickListener(BookShelfActivity context) {
		this.activity = context;
	}

	final BookShelfActivity activity;

	@Override
	public final void onClick(View v) {
		if (activity.isEditMode) {
			activity.exitEditMode();
		} else {
			AnalyticsHelper.logEvent(activity, 10012, "书架_按钮_菜单");
			activity.showMenu();
		}
	}
}
