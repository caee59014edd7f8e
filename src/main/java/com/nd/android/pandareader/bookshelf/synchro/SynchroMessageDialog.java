package com.nd.android.pandareader.bookshelf.synchro;

import android.app.Activity;

import com.nd.android.pandareader.common.widget.dialog.DialogBuilder;
import com.nd.android.wscc.R;

/**
 * Shows a sync message (e.g. the files that failed) with a confirm button, on the UI thread.
 */
final class SynchroMessageDialog implements Runnable {
	private final Activity context;
	private final String message;

	SynchroMessageDialog(Activity context, String message) {
		this.context = context;
		this.message = message;
	}

	@Override
	public final void run() {
		if (!context.isFinishing()) {
			new DialogBuilder(context).setMessage(message)
					.setPositiveButton(R.string.common_btn_confirm, null).show();
		}
	}
}
