/*
 * Dialog key handler that does the confirm button's work on every key event, with no filter on key
 * code or action. It submits the auto-buy state and finishes a TROChapterActivity host.
 */
package com.nd.android.pandareader.zone.purchase;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;

import com.nd.android.pandareader.common.request.RequestHandler;
import com.nd.android.pandareader.zone.novelzone.TROChapterActivity;

final class DialogKeyListener implements DialogInterface.OnKeyListener {
	private final Activity activity;
	private final View view;
	private final RequestHandler dataSource;
	private final String key;
	private final int position;

	DialogKeyListener(final Activity activity,
			final View view,
			final RequestHandler dataSource,
			final String key,
			final int position) {
		this.activity = activity;
		this.view = view;
		this.dataSource = dataSource;
		this.key = key;
		this.position = position;
	}

	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		PurchaseDialogs.submitAutoBuyState(activity, view, dataSource, key, position);
		if (activity != null && activity instanceof TROChapterActivity) {
			activity.finish();
		}
		// Returning false leaves the key unconsumed, so the dialog's own key handling, such as
		// Back dismissing it, still runs after the submission.
		return false;
	}
}
