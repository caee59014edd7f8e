/*
 * Long-press handler that enters edit mode. While a sync runs, it shows a hint and consumes the
 * press. Otherwise it switches off the pressed effect on a BookShelfImageView and enters edit mode
 * if not already in it. It then returns false, so the long click is not reported as consumed.
 */
package com.nd.android.pandareader.bookshelf;

import android.view.View;

import com.nd.android.pandareader.common.ToastHelper;
import com.nd.android.pandareader.bookshelf.synchro.SynchroManager;
import com.nd.android.wscc.R;

final class ShelfLongClickListener implements View.OnLongClickListener {
	ShelfLongClickListener(BookShelfActivity context) {
		this.activity = context;
	}

	final BookShelfActivity activity;

	@Override
	public final boolean onLongClick(View ctrl) {
		if (SynchroManager.isSyncActive()) {
			ToastHelper.showShort(R.string.hint_syncing_by_edit);
			return true;
		} else {
			if (!activity.isEditMode) {
				if (ctrl instanceof BookShelfImageView) {
					BookShelfImageView view = (BookShelfImageView) ctrl;
					view.setEffect(false);
					view.invalidate();
				}
				activity.enterEditMode();
			}
		}
		return false;
	}

}
