/*
 * Handles long presses on list rows by storing the pressed position in the manager's viewMode and
 * then opening the file operation dialog through its static helper.
 */
package com.nd.android.pandareader.download;

import android.view.View;
import android.widget.AdapterView;

final class AchieveItemLongClickListener implements AdapterView.OnItemLongClickListener {

	final DownloadAchieveManager manager;
	AchieveItemLongClickListener(final DownloadAchieveManager manager) {
		this.manager = manager;
	}

	@Override
	public final boolean onItemLongClick(final AdapterView<?> parent,
			final View view, final int position,
			final long id) {
		// The press is refused while selectedType is -1 or on row 0. Returning false leaves the
		// event unconsumed, so normal click handling still applies.
		if (manager.selectedType == -1 || position == 0) {
			return false;
		}
		manager.viewMode = position;
		DownloadAchieveManager.showFileOperationDialog(manager);
		return true;
	}
}
