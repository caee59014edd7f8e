package com.nd.android.pandareader.bookshelf.synchro;

import android.app.Activity;
import android.view.View;
import android.widget.PopupWindow;

/**
 * "Start sync" in the sync setting hint: closes the hint, which the sync button then shows no more,
 * and starts the sync through the sync dialog.
 */
final class SynchroPopupClickListener implements View.OnClickListener {
	private final PopupWindow window;
	private final Activity context;

	SynchroPopupClickListener(PopupWindow window, Activity context) {
		this.window = window;
		this.context = context;
	}

	@Override
	public final void onClick(View v) {
		window.dismiss();
		SynchroManager.saveHintFlag();
		SynchroManager.disableSyncSetting();
		SynchroManager.showSyncDialog(context, null);
	}
}
